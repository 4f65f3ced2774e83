/*
 * Declares a public class with no fields or methods.
 */
package aras;

public class Corpus {

}
