/*
 * Runs reinforcement-learning simulations of eye movements in reading. Each run builds Sentence
 * worlds from arrays of word lengths, wires an Agent to a ValueFunction and a
 * ReinforcementFunction, trains through trainAgent, and then runs greedy trajectories through
 * testAgent. The hard-coded runSimulation methods and runGUISimulation all follow the same steps:
 * set a.world and vf.world together for each sentence, train in shuffled or fixed blocks, then
 * test. testAgent sorts every fixation into maps keyed by word length, split into all, masked and
 * unmasked words. report() turns those maps into MATLAB script text that appends to existing
 * workspace variables. Tallies, blockString, gui and stopRequested are instance state, so results
 * gather across every test call made on the same object.
 */
package aras;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.zip.GZIPOutputStream;

import javax.swing.JOptionPane;

/**
 * The report maps live on the instance, so every testAgent call on one Simulate adds to the same
 * tallies until that object is discarded.
 */
public class Simulate
	{
	
		   
	/**
	 * Runs only the masked-sentence experiment, then prints the MATLAB report built from its
	 * single test trajectory.
	 */
	public static void main(String args[])
		{
		
		
		Simulate s=new Simulate();
		
		s.runSimulation6M();
		
		
		System.out.println(s.report());
		
		
		}
	
	/**
	 * Trains on one five-word sentence for 40000 trajectories and prints a single greedy test
	 * trace; nothing is shuffled and there is no block loop.
	 */
	public void runSimulation1()
	{
		System.out.println("Simulation running\n");
	
	
		// The agent and its value function each hold their own world reference, so every run below
		// sets both before each training or testing call.
		Agent a=new Agent();
		ValueFunction vf=new ValueFunction();
		ReinforcementFunction rf=new ReinforcementFunction();
		a.vf=vf;
		a.rf=rf;
	
		a.greed=0.7;
		
	
		// With a discount factor of 1 and a learning rate of 1.0, this run uses the most extreme
		// settings of any hard-coded run.
		a.discountFactor=1;  
		a.learningRate=1.0;
		System.out.println("3 Discount factor is "+a.discountFactor);
	
		//train on
		Sentence s1=new Sentence();
		// Word lengths are listed in reading order; the no-spaces setter is used, as in every
		// hard-coded run.
		int lengths1[]={1,5,5,5,5};
		s1.setWordLengthsAssumeNoSpaces(lengths1);
		a.world=s1;
		vf.world=s1;
		trainAgent(a,40000);
	
		System.out.println(testAgent(a)); 
	
		System.out.println("Simulation completed.");
	}
	

	//one sentence, repeated
	public void runSimulation2()
	{
		System.out.println("Simulation running\n");
	
	
		Agent a=new Agent();
		ValueFunction vf=new ValueFunction();
		ReinforcementFunction rf=new ReinforcementFunction();
		a.vf=vf;
		a.rf=rf;
	
		a.greed=0.5;
		
		
	
		a.discountFactor=1;
		a.learningRate=1.0;
	
		//train on
		Sentence s1=new Sentence();
		int lengths1[]={1,5,5,9,5};
		s1.setWordLengthsAssumeNoSpaces(lengths1);
	
	
	
	
	
		// The corpus holds only s1, so each block retrains the same sentence.
		List<Sentence> corpus=new ArrayList<Sentence>();
		corpus.add(s1);
	

	// Two blocks over a one-item corpus give 2 × 40000 = 80000 trajectories on the same sentence.
	for(int train=1;train<=2;train++)
		{
		// trainAgent prefixes each console progress line with this block label.
		blockString="block "+train+"\t";
		for(Sentence s: corpus)
			{
			a.world=s;
			vf.world=s;
			System.out.print(train+"\t");
			trainAgent(a,40000);
			}
	}
	
	a.world=s1;
	vf.world=s1;
	System.out.println(testAgent(a)); 
	
		System.out.println("Simulation completed.");
	}
	
	//one sentence, repeated, with saccadic error
	public void runSimulation2E()
	{
		System.out.println("Simulation running\n");
	
	
		Agent a=new Agent();
		ValueFunction vf=new ValueFunction();
		ReinforcementFunction rf=new ReinforcementFunction();
		a.vf=vf;
		a.rf=rf;
	
		a.greed=0.8;
		
		
	
		a.discountFactor=1;
		a.learningRate=0.6;
	
		//train on
		Sentence s1=new Sentence();
		int lengths1[]={1,5,5,9,5};
		s1.setWordLengthsAssumeNoSpaces(lengths1);
		// Error is switched on before training, so it applies in both training and the repeated
		// tests below.
		s1.SACCADIC_ERROR=true;
	
	
	
	
	
		List<Sentence> corpus=new ArrayList<Sentence>();
		corpus.add(s1);
	

	for(int train=1;train<=2;train++)
		{
		blockString="block "+train+"\t";
		for(Sentence s: corpus)
			{
			a.world=s;
			vf.world=s;
			System.out.print(train+"\t");
			trainAgent(a,40000);
			}
	}
	
	// Fifty test trajectories on the same sentence each add a trace line and a trajectory length
	// to the report tallies.
	for(int i=0;i<50;i++)
		{
		a.world=s1;
		vf.world=s1;
		System.out.println(testAgent(a));
		}
	
		System.out.println("Simulation completed.");
	}
	
	
	public void runSimulation3()
	{
		System.out.println("Simulation running\n");
	
	
		Agent a=new Agent();
		ValueFunction vf=new ValueFunction();
		ReinforcementFunction rf=new ReinforcementFunction();
		a.vf=vf;
		a.rf=rf;
	
		a.greed=0.5;
	
	
		a.discountFactor=1;
		a.learningRate=1.0;
		System.out.println("3 Discount factor is "+a.discountFactor);
	
		//train on
		Sentence s1=new Sentence();
		// Three short sentences differ only in the order and size of the 5- and 9-letter words
		// that follow the leading 1.
		int lengths1[]={1,5,9};
		s1.setWordLengthsAssumeNoSpaces(lengths1);
	
		Sentence s2=new Sentence();
		int lengths2[]={1,5,5};
		s2.setWordLengthsAssumeNoSpaces(lengths2);
	
	
		Sentence s3=new Sentence();
		int lengths3[]={1,9,5};
		s3.setWordLengthsAssumeNoSpaces(lengths3);


		Sentence s4=new Sentence();
		// s4 is never added to the corpus, so the agent meets it only at test time.
		int lengths4[]={1,5,5,5,9,5,9,5};
		s4.setWordLengthsAssumeNoSpaces(lengths4);
	
	
		List<Sentence> corpus=new ArrayList<Sentence>();
		corpus.add(s1);
		corpus.add(s2);
		corpus.add(s3);
	

		// Two blocks of three sentences at 60000 trajectories each total 360000 trajectories, run
		// in a fixed order.
		for(int train=1;train<=2;train++)
			{
			blockString="block "+train+"\t";
			for(Sentence s: corpus)
				{
				a.world=s;
				vf.world=s;
				System.out.print(train+"\t");
				trainAgent(a,60000);
				}
			}

		a.world=s1;
		vf.world=s1;
		System.out.println(testAgent(a)); 

	
		a.world=s2;
		vf.world=s2;
		System.out.println(testAgent(a)); 

		a.world=s3;
		vf.world=s3;
		System.out.println(testAgent(a)); 
	

		a.world=s4;
		vf.world=s4;
		System.out.println(testAgent(a)); 

		System.out.println("Simulation completed.");
	}
	
		public void runSimulation4()
		{
			System.out.println("Simulation running\n");
		
		
			Agent a=new Agent();
			ValueFunction vf=new ValueFunction();
			ReinforcementFunction rf=new ReinforcementFunction();
			a.vf=vf;
			a.rf=rf;
		
			a.greed=0.5;
		
		
			a.discountFactor=1;
			a.learningRate=1.0;
			System.out.println("3 Discount factor is "+a.discountFactor);
		
			//train on
			Sentence s1=new Sentence();
			int lengths1[]={1,5,9};
			s1.setWordLengthsAssumeNoSpaces(lengths1);
		
			Sentence s2=new Sentence();
			int lengths2[]={1,5,5};
			s2.setWordLengthsAssumeNoSpaces(lengths2);
		
		
			Sentence s3=new Sentence();
			int lengths3[]={1,5,5};
			s3.setWordLengthsAssumeNoSpaces(lengths3);
			// Marks word 2 as masked, counted from zero in the lengths array; this is the same
			// index scheme that parseMaskeds produces for the GUI.
			s3.maskNextLength(2);
			
			Sentence s4=new Sentence();
			int lengths4[]={1,9,5};
			s4.setWordLengthsAssumeNoSpaces(lengths4);


			Sentence s5=new Sentence();
			int lengths5[]={1,5,5,5,9,5,9,5};
			s5.setWordLengthsAssumeNoSpaces(lengths5);
			// s5 has masked word 3, is never trained on, and shows up only in the test below.
			s5.maskNextLength(3);
		
		
			// s3 has the same lengths as s2 but is masked, so training covers both the masked and
			// unmasked form.
			List<Sentence> corpus=new ArrayList<Sentence>();
			corpus.add(s1);
			corpus.add(s2);
			corpus.add(s3);
			corpus.add(s4);
			
		
			for(int train=1;train<=2;train++)
					{
					blockString="block "+train+"\t";
					for(Sentence s: corpus)
						{
						a.world=s;
						vf.world=s;
						System.out.print(train+"\t");
						trainAgent(a,80000);
						}
					}
		
			a.world=s1;
			vf.world=s1;
			System.out.println(testAgent(a)); 
		
				
			a.world=s2;
			vf.world=s2;
			System.out.println(testAgent(a)); 
		
		
			a.world=s3;
			vf.world=s3;
			System.out.println(testAgent(a)); 
			
		
			a.world=s4;
			vf.world=s4;
			System.out.println(testAgent(a)); 
			
			a.world=s5;
			vf.world=s5;
			System.out.println(testAgent(a)); 
		
				
		
		
			System.out.println("Simulation completed.");
		}
		
	public void runSimulation5()
	{
		System.out.println("Simulation running\n");
	
	
		Agent a=new Agent();
		ValueFunction vf=new ValueFunction();
		ReinforcementFunction rf=new ReinforcementFunction();
		a.vf=vf;
		a.rf=rf;
	
		a.greed=0.5;
	
	
		a.discountFactor=1;
		a.learningRate=1.0;
	

		Sentence s1=new Sentence();
		int lengths1[]={1,5,9};
		s1.setWordLengthsAssumeNoSpaces(lengths1);
	
		Sentence s2=new Sentence();
		int lengths2[]={1,5,5};
		s2.setWordLengthsAssumeNoSpaces(lengths2);
		
	
		Sentence s4=new Sentence();
		int lengths4[]={1,9,5};
		s4.setWordLengthsAssumeNoSpaces(lengths4);

				
		Sentence s3=new Sentence();
		int lengths3[]={1,5,5};
		s3.setWordLengthsAssumeNoSpaces(lengths3);
		s3.maskNextLength(2);
		

		

		Sentence s5=new Sentence();
		int lengths5[]={1,5,9};
		s5.setWordLengthsAssumeNoSpaces(lengths5);
		s5.maskNextLength(2);
		
		
		
		
		Sentence s6=new Sentence();
		int lengths6[]={1,5,5,5,9,5,9,5,5,5};
		s6.setWordLengthsAssumeNoSpaces(lengths6);
		// s6 has two masked words, at 3 and 6, and is kept out of the corpus so it is only tested.
		s6.maskNextLength(3);
		s6.maskNextLength(6);
	
	
			List<Sentence> corpus=new ArrayList<Sentence>();
		corpus.add(s1);
		corpus.add(s2);
		corpus.add(s3);
		corpus.add(s4);
		corpus.add(s5);
		

		// Two blocks of five sentences at 80000 trajectories each total 800000 trajectories.
		for(int train=1;train<=2;train++)
			{
			blockString="block "+train+"\t";
			// Shuffling at the start of each block changes the order in which the sentences are
			// trained between blocks.
			Collections.shuffle(corpus);
			for(Sentence s: corpus)
				{
				a.world=s;
				vf.world=s;
				System.out.print(train+"\t");
				trainAgent(a,80000);
				}
			}

		a.world=s1;
		vf.world=s1;
		System.out.println(testAgent(a)); 

	
		a.world=s2;
		vf.world=s2;
		System.out.println(testAgent(a)); 


		a.world=s3;
		vf.world=s3;
		System.out.println(testAgent(a)); 


		a.world=s4;
		vf.world=s4;
		System.out.println(testAgent(a)); 
	

		a.world=s5;
		vf.world=s5;
		System.out.println(testAgent(a)); 

		a.world=s6;
		vf.world=s6;
		System.out.println(testAgent(a)); 
		
		System.out.println("Simulation completed.");
	}
	
		public void runSimulation6()
		{
			System.out.println("Simulation 6, not masked, no error, running\n");
		
		
			Agent a=new Agent();
			ValueFunction vf=new ValueFunction();
			ReinforcementFunction rf=new ReinforcementFunction();
			a.vf=vf;
			a.rf=rf;
		
			a.greed=0.5;
			
			
		
			a.discountFactor=1;
			a.learningRate=0.6;
		

			
			Sentence s1=new Sentence();
			int lengths1[]={1,5,9};
			s1.setWordLengthsAssumeNoSpaces(lengths1);
		
			Sentence s2=new Sentence();
			int lengths2[]={1,5,5};
			s2.setWordLengthsAssumeNoSpaces(lengths2);
			
		
			Sentence s4=new Sentence();
			int lengths4[]={1,9,5};
			s4.setWordLengthsAssumeNoSpaces(lengths4);

					
			
			Sentence s6=new Sentence();
			int lengths6[]={1,5,5,5,9,5,9,5,5,5};
			s6.setWordLengthsAssumeNoSpaces(lengths6);
		
		
				List<Sentence> corpus=new ArrayList<Sentence>();
			corpus.add(s1);
			corpus.add(s2);
			corpus.add(s4);
	
			// Six shuffled blocks of three unmasked sentences at 30000 trajectories each total
			// 540000 trajectories.
			for(int train=1;train<=6;train++)
				{
				blockString="block "+train+"\t";
				Collections.shuffle(corpus);
				for(Sentence s: corpus)
					{
					a.world=s;
					vf.world=s;
					System.out.print(train+"\t");
					trainAgent(a,30000);
					}
				}

			a.world=s1;
			vf.world=s1;
			System.out.println(testAgent(a)); 

		
			a.world=s2;
			vf.world=s2;
			System.out.println(testAgent(a)); 


			

			a.world=s4;
			vf.world=s4;
			System.out.println(testAgent(a)); 
		
			a.world=s6;
			vf.world=s6;
			System.out.println(testAgent(a)); 
			
			System.out.println("Simulation completed.");
		}
		
	public void runSimulation6E()
	{
		System.out.println("Simulation 6, not masked, error, running\n");
	
	
		Agent a=new Agent();
		ValueFunction vf=new ValueFunction();
		ReinforcementFunction rf=new ReinforcementFunction();
		a.vf=vf;
		a.rf=rf;
	
		a.greed=0.5;
		
		
	
		a.discountFactor=1;
		a.learningRate=0.6;
	
		System.out.println("3 Discount factor is "+a.discountFactor);
		
		Sentence s1=new Sentence();
		int lengths1[]={1,5,9};
		s1.setWordLengthsAssumeNoSpaces(lengths1);
	
		Sentence s2=new Sentence();
		int lengths2[]={1,5,5};
		s2.setWordLengthsAssumeNoSpaces(lengths2);
		
	
		Sentence s4=new Sentence();
		int lengths4[]={1,9,5};
		s4.setWordLengthsAssumeNoSpaces(lengths4);

				
		
		Sentence s6=new Sentence();
		int lengths6[]={1,5,5,5,9,5,9,5,5,5};
		s6.setWordLengthsAssumeNoSpaces(lengths6);
	
	
			List<Sentence> corpus=new ArrayList<Sentence>();
		corpus.add(s1);
		// The flag is set after the add, but the list holds the same Sentence object, so training
		// still sees it.
		s1.SACCADIC_ERROR=true;
		corpus.add(s2);
		s2.SACCADIC_ERROR=true;
		corpus.add(s4);
		s4.SACCADIC_ERROR=true;
		
		// s6 is outside the corpus but gets error too, so the 50 test trajectories below run under
		// the same conditions as training.
		s6.SACCADIC_ERROR=true;

		// 6 blocks × 3 sentences × 90000 trajectories gives 1,620,000 trajectories.
		for(int train=1;train<=6;train++)
			{
			blockString="block "+train+"\t";
			Collections.shuffle(corpus);
			for(Sentence s: corpus)
				{
				a.world=s;
				vf.world=s;
				System.out.print(train+"\t");
				trainAgent(a,90000);
				}
			}

		for(int i=0;i<50;i++)
			{
			a.world=s6;
			vf.world=s6;
			System.out.println(testAgent(a));
			}
		
	
		System.out.println("Simulation completed.");
	}
	
	public void runSimulation6M()
	{
		System.out.println("Simulation running\n");
	
	
		Agent a=new Agent();
		ValueFunction vf=new ValueFunction();
		ReinforcementFunction rf=new ReinforcementFunction();
		a.vf=vf;
		a.rf=rf;
	
		a.greed=0.5;
		
		
	
		a.discountFactor=1;
		a.learningRate=0.6;
	
		System.out.println("3 Discount factor is "+a.discountFactor);
		
		

		Sentence s1=new Sentence();
		int lengths1[]={1,5,9};
		s1.setWordLengthsAssumeNoSpaces(lengths1);
	
		Sentence s2=new Sentence();
		int lengths2[]={1,5,5};
		s2.setWordLengthsAssumeNoSpaces(lengths2);
		
	
		Sentence s4=new Sentence();
		int lengths4[]={1,9,5};
		s4.setWordLengthsAssumeNoSpaces(lengths4);

				
		Sentence s3=new Sentence();
		int lengths3[]={1,5,5};
		s3.setWordLengthsAssumeNoSpaces(lengths3);
		s3.maskNextLength(2);
		
		Sentence s5=new Sentence();
		int lengths5[]={1,5,9};
		s5.setWordLengthsAssumeNoSpaces(lengths5);
		s5.maskNextLength(2);
		
		
		
		Sentence s6=new Sentence();
		int lengths6[]={1,5,5,5,9,5,9,5,5,5};
		s6.setWordLengthsAssumeNoSpaces(lengths6);
		s6.maskNextLength(3);
		s6.maskNextLength(6);
		
	
		List<Sentence> corpus=new ArrayList<Sentence>();
		corpus.add(s1);
		corpus.add(s2);
		corpus.add(s3);
		corpus.add(s4);
		corpus.add(s5);
		

		// 6 blocks × 5 sentences × 60000 trajectories gives 1,800,000 trajectories.
		for(int train=1;train<=6;train++)
			{
			blockString="block "+train+"\t";
			Collections.shuffle(corpus);
			for(Sentence s: corpus)
				{
				a.world=s;
				vf.world=s;
				System.out.print(train+"\t");
				trainAgent(a,60000);
				}
			}

		// Tests only the two-mask sentence; main prints report() afterward, so these tallies come
		// from this one trajectory.
		a.world=s6;
		vf.world=s6;
		System.out.println(testAgent(a)); 
		
		System.out.println("Simulation completed.");
	}
	
	public void runSimulation6MX()
	{
		System.out.println("Simulation running\n");
	
	
		Agent a=new Agent();
		ValueFunction vf=new ValueFunction();
		ReinforcementFunction rf=new ReinforcementFunction();
		a.vf=vf;
		a.rf=rf;
	
		a.greed=0.5;
		
		
	
		a.discountFactor=1;
		a.learningRate=0.6;
	
		System.out.println("3 Discount factor is "+a.discountFactor);
		
		Sentence s1=new Sentence();
		// Each training sentence here has a fourth word, so the words that are fixated and
		// analysed are not the last word of the line.
		int lengths1[]={1,5,9,5};
		s1.setWordLengthsAssumeNoSpaces(lengths1);
	
		Sentence s2=new Sentence();
		int lengths2[]={1,5,5,9};
		s2.setWordLengthsAssumeNoSpaces(lengths2);
		
	
		Sentence s4=new Sentence();
		int lengths4[]={1,9,5,5};
		s4.setWordLengthsAssumeNoSpaces(lengths4);

				
		Sentence s3=new Sentence();
		int lengths3[]={1,5,5,9};
		s3.setWordLengthsAssumeNoSpaces(lengths3);
		s3.maskNextLength(2);
		
		Sentence s5=new Sentence();
		int lengths5[]={1,5,9,5};
		s5.setWordLengthsAssumeNoSpaces(lengths5);
		s5.maskNextLength(2);
		
		
		
		Sentence s6=new Sentence();
		int lengths6[]={1,5,5,5,9,5,9,5,5,5};
		s6.setWordLengthsAssumeNoSpaces(lengths6);
		s6.maskNextLength(3);
		s6.maskNextLength(6);
		
	
			List<Sentence> corpus=new ArrayList<Sentence>();
		corpus.add(s1);
		corpus.add(s2);
		corpus.add(s3);
		corpus.add(s4);
		corpus.add(s5);
		

		for(int train=1;train<=6;train++)
			{
			blockString="block "+train+"\t";
			Collections.shuffle(corpus);
			for(Sentence s: corpus)
				{
				a.world=s;
				vf.world=s;
				System.out.print(train+"\t");
				// 6 blocks × 5 sentences × 30000 trajectories gives 900000 trajectories.
				trainAgent(a,30000);
				}
			}

		a.world=s6;
		vf.world=s6;
		System.out.println(testAgent(a)); 
		
		System.out.println("Simulation completed.");
	}
	
	public void runSimulation6ME()
	{
		System.out.println("Simulation running\n");
	
	
		Agent a=new Agent();
		ValueFunction vf=new ValueFunction();
		ReinforcementFunction rf=new ReinforcementFunction();
		a.vf=vf;
		a.rf=rf;
	
		a.greed=0.5;
	
		
	
		a.discountFactor=1;
		a.learningRate=0.6;
	
		System.out.println("3 Discount factor is "+a.discountFactor);
		
		Sentence s1=new Sentence();
		int lengths1[]={1,5,9};
		s1.setWordLengthsAssumeNoSpaces(lengths1);
	
		Sentence s2=new Sentence();
		int lengths2[]={1,5,5};
		s2.setWordLengthsAssumeNoSpaces(lengths2);
		
	
		Sentence s4=new Sentence();
		int lengths4[]={1,9,5};
		s4.setWordLengthsAssumeNoSpaces(lengths4);

				
		Sentence s3=new Sentence();
		int lengths3[]={1,5,5};
		s3.setWordLengthsAssumeNoSpaces(lengths3);
		s3.maskNextLength(2);
		
		Sentence s5=new Sentence();
		int lengths5[]={1,5,9};
		s5.setWordLengthsAssumeNoSpaces(lengths5);
		s5.maskNextLength(2);
		
		
	
		List<Sentence> corpus=new ArrayList<Sentence>();
		corpus.add(s1);
		corpus.add(s2);
		corpus.add(s3);
		corpus.add(s4);
		corpus.add(s5);
		
		// All five training sentences get saccadic error, and the list holds the same objects that
		// were just added.
		s1.SACCADIC_ERROR=true;
		s2.SACCADIC_ERROR=true;
		s3.SACCADIC_ERROR=true;
		s4.SACCADIC_ERROR=true;
		s5.SACCADIC_ERROR=true;
		
		for(int train=1;train<=6;train++)
			{
			blockString="block "+train+"\t";
			Collections.shuffle(corpus);
			for(Sentence s: corpus)
				{
				a.world=s;
				vf.world=s;
				System.out.print(train+"\t");
				// 6 blocks × 5 sentences × 90000 trajectories gives 2,700,000 trajectories.
				trainAgent(a,90000);
				}
			}

		// The test sentence is built after training, with the same lengths and masks as s6 in the
		// other runs, plus error.
		Sentence test1=new Sentence();
		int lengths6[]={1,5,5,5,9,5,9,5,5,5};
		test1.setWordLengthsAssumeNoSpaces(lengths6);
		test1.maskNextLength(3);
		test1.maskNextLength(6);

	
		
		
		test1.SACCADIC_ERROR=true;

		for(int i=0;i<50;i++)
			{
			a.world=test1;
			vf.world=test1;
			System.out.println(testAgent(a)); 
			}
		
		System.out.println("Simulation completed.");
	}
	
		

	/**
	 * Formats the minutes estimate to one decimal with grouping, so 12.345 becomes "12.3" and
	 * 1234.56 becomes "1,234.6".
	 */
	DecimalFormat oneDigit = new DecimalFormat("#,##0.0");	
	/**
	 * Set from outside; checked after every trajectory in trainAgent and after every sentence and
	 * block in the GUI training loop.
	 */
	boolean stopRequested=false;
	/**
	 * True when the GUI supplies a saved value function, which suppresses training and the
	 * training-only configuration lines.
	 */
	boolean skipTraining=false;
	String blockString;
	/**
	 * Stays null for the hard-coded runs, which is why trainAgent checks it before updating
	 * progress.
	 */
	GUI gui;
	
	/**
	 * Reads every parameter from GUI text fields, builds training and testing corpora, trains
	 * unless a saved value function is loaded, gzip-serializes the value function, then tests and
	 * writes the report files. Any exception, including a NumberFormatException from a malformed
	 * field, goes to the catch below, and the buttons are restored in either case.
	 */
	public void runGUISimulation(GUI gui)
		{
		String simulationConfiguration="";
		this.gui=gui;
		try
			{
			// Run stays disabled until the last lines of the method, which re-enable it after
			// success or failure.
			gui.runButton.setEnabled(false);
			gui.stopButton.setEnabled(true);
			System.out.println("Simulation running\n");
		
		
			Agent a=new Agent();
			ValueFunction vf=new ValueFunction();
			// A loaded value function replaces the fresh one entirely, so the agent tests with
			// whatever table and history it carries.
			if(gui.savedValueFunction!=null)
				{
				vf=gui.savedValueFunction;
				skipTraining=true;
				}
			else
				skipTraining=false;
			
			ReinforcementFunction rf=new ReinforcementFunction();
			// new Double throws NumberFormatException on blank or non-numeric text, which aborts
			// the whole run through the outer catch.
			rf.defaultReinforcement=new Double(gui.defaultReinforcement.getText());
			rf.wordIDReinforcement=new Double(gui.wordRecognitionReinforcement.getText());
		
			a.vf=vf;
			a.rf=rf;
		
			a.greed=new Double(gui.greed.getText());
		
		
		
			a.discountFactor=new Double(gui.discountFactor.getText());
			a.learningRate=new Double(gui.learningRate.getText());
		
			// When training is skipped, the lines for trajectories, runs, greed, discount,
			// learning rate and training corpus are left out, and the loaded file name is shown
			// instead. The replaceAll turns each newline in a corpus into a newline followed by "%
			// ", so a corpus of "1,5,9" and "1,9,5" becomes two commented lines.
			simulationConfiguration = simulationConfiguration 
//Every configuration line starts with % so MATLAB reads it as a comment
+"\n% Simulation Configuration"
+"\n% ========================"
			+ (skipTraining ? 
			       ( "\n% Training Skipped, Loaded Value Function = "+gui.savedVFName.getText())
			       :"")
			+ (skipTraining ? 
				     ("") 
				     :("\n% trainTrajectories = "+gui.trainTrajectories.getText()))
			+ (skipTraining ? 
				     ("")
				     : ("\n%  x trainRuns      = "+gui.trainRuns.getText()))
			+ "\n% monte carlo tests = "+gui.testTrajectories.getText()
			+ (skipTraining ? 
				     ("") 
				     :("\n% greed             = "+a.greed))
			+ (skipTraining ? 
					("") 
					:("\n% discountFactor    = "+a.discountFactor))
			+ (skipTraining ? 
					("") 
					:("\n% learningRate      = "+a.learningRate))
			+ (skipTraining ? 
					("") 
					:("\n% --training corpus--\n% "+gui.corpusTrain.getText().replaceAll("\\\n", "\\\n% ")))
			+ (skipTraining ? 
			("")
			: ("\n% -------------------"))
			+ "\n% --testing corpus---\n% "+gui.corpusTest.getText().replaceAll("\\\n", "\\\n% ")
			+ "\n% -------------------"
			+ "\n% SACCADE_PROGRAMMING_TIME = "+gui.saccadicLatency.getText()
			+ "\n% SACCADE_MAX_AMPLITUDE    = "+gui.saccadicMaxAmplitude.getText()
			+ "\n% BASE_WORD_ID_TIME        = "+gui.wordRecognitionBase.getText()
			+ "\n% SACCADIC_ERROR        = "+gui.saccadicError.isSelected()
			+ "\n% GAUSSIAN_MULTIPLIER      = "+gui.gaussianMultiplier.getText()
			+ "\n% ACUITY_EFFECT            = "+gui.acuityEffect.getText()
			+ "\n% WHEN_LENGTH_REVEALED = "+gui.segmenting.getSelectedItem().toString();
			
			// The configuration is stored only on a value function trained here; a loaded one
			// keeps its own history.
			if (!skipTraining)
				vf.history=simulationConfiguration;
			
			// One sentence per line of the training text box.
			List<Sentence> corpus=new ArrayList<Sentence>(); 
			Scanner s=new Scanner(gui.corpusTrain.getText());
			while (s.hasNextLine())
				{
				String line=s.nextLine();
				Sentence sentence=new Sentence();
				// For the line "1,5,(9),5", parseLengths gives {1,5,9,5} and parseMaskeds gives
				// {2}.
				int[] lengths=parseLengths(line);
				int[] maskeds=parseMaskeds(line);
				if (gui.spacesBetweenWords.isSelected())
					sentence.setWordLengthsAssumeSpaces(lengths);
				else
					sentence.setWordLengthsAssumeNoSpaces(lengths);
				// Masks are applied after the lengths are set, in ascending word order.
				for (int i=0;i<maskeds.length;i++)
					sentence.maskNextLength(maskeds[i]);
				
				if (gui.saccadicError.isSelected())	
					sentence.SACCADIC_ERROR=true;
				
				// Modes are matched by the start of the combo text; if none of the four prefixes
				// match, WHEN_LENGTH_REVEALED keeps the value it already has in Sentence.
				if (gui.segmenting.getSelectedItem().toString().startsWith("never"))
					{
					sentence.WHEN_LENGTH_REVEALED=Sentence.PENETRATE_MASK.NEVER;
					}
				if (gui.segmenting.getSelectedItem().toString().startsWith("as soon as attended"))
					{
					sentence.WHEN_LENGTH_REVEALED=Sentence.PENETRATE_MASK.WHEN_ATTENDED;
					}
				if (gui.segmenting.getSelectedItem().toString().startsWith("as soon as fixated"))
					{
					sentence.WHEN_LENGTH_REVEALED=Sentence.PENETRATE_MASK.WHEN_FIXATED;
					}
				if (gui.segmenting.getSelectedItem().toString().startsWith("after 4 timesteps"))
					{
					sentence.WHEN_LENGTH_REVEALED=Sentence.PENETRATE_MASK.AFTER_4_TIMESTEPS;
					}
				

				// Each sentence gets its own copy of the timing and acuity settings, parsed again
				// from the text for every line; a non-integer throws.
				sentence.SACCADE_PROGRAMMING_TIME=(new Integer(gui.saccadicLatency.getText()));
				sentence.SACCADE_MAX_AMPLITUDE=(new Integer(gui.saccadicMaxAmplitude.getText()));
				sentence.BASE_WORD_ID_TIME=(new Integer(gui.wordRecognitionBase.getText()));
				sentence.GAUSSIAN_MULTIPLIER=new Double(gui.gaussianMultiplier.getText());
				sentence.ACUITY_EFFECT=(new Integer(gui.acuityEffect.getText()));

				corpus.add(sentence);
				
				}

			// Timing state for the remaining-time estimate, which is updated after each trainAgent
			// call.
			double timerStart=0;
			double timerEnd=0;
			double averageDuration=0;
			double sumDuration=0;
			double durationCounts=0;
		
			int trainRuns=new Integer(gui.trainRuns.getText()); 
			int trainTrajectories=new Integer(gui.trainTrajectories.getText());
		
			int numTrainCalls=0;
			// For example, 6 runs over 5 sentences give 30 trainAgent calls; at 30000 trajectories
			// each, the overall bar maximum is 900000.
			int totalTrainCalls=trainRuns*corpus.size();
			int totalTrajectories=trainRuns*corpus.size()*trainTrajectories;
		
			gui.progressBar.setMinimum(0);
			gui.progressBar.setMaximum(totalTrajectories);
			gui.progressBar.setValue(0);
		
			gui.sentenceProgressBar.setMinimum(0);
			gui.sentenceProgressBar.setMaximum(trainTrajectories);
			gui.sentenceProgressBar.setValue(0);
			
			gui.setTimeRemaining("(Estimating...)");
			
			String trainingHistory="% Training history (ordered)\n";
		
			// When skipping, no training happens; the loaded table is still serialized again below
			// under a new timestamped name.
			if (!skipTraining)
				{
				for(int train=1;train<=trainRuns;train++)
					{
					blockString="block "+train+"\t";
					// The shuffle reorders the corpus list in place, and trainingHistory records
					// the order actually used.
					Collections.shuffle(corpus);
					for(Sentence sentence: corpus)
						{
						a.world=sentence;
						vf.world=sentence;
						System.out.print(sentence+" block "+train+"\t");
						trainingHistory += "% "+sentence+"\n";
					
						timerStart=System.currentTimeMillis();
						trainAgent(a,trainTrajectories);
						numTrainCalls++;
						timerEnd=System.currentTimeMillis();
						
						// Milliseconds divided by 60 and then by 1000 give minutes, so 90000 ms is
						// 1.5. With 30 calls, 10 done and an average of 1.5, the label shows 20 ×
						// 1.5 = "30.0 minutes."
						double duration=( ( (timerEnd-timerStart)/60)/1000); //minutes
						sumDuration+=duration;
						durationCounts++;
						averageDuration=sumDuration/durationCounts;
						gui.setTimeRemaining(""+oneDigit.format( (totalTrainCalls-numTrainCalls)*averageDuration )+" minutes.");
						gui.setSentenceProgress(0);
						// A stop leaves both loops, but saving, testing and reporting still run on
						// the partly trained value function.
						if(stopRequested) break;
						}
					if(stopRequested) break;	
					}
				}
			
			// The one timestamp names the value-function file, the traces file and the data file,
			// so the outputs from one run pair up.
			DateFormat dateformat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String when=dateformat.format(new GregorianCalendar().getTime());
			String filename="vf"+when+".obj.gz";
			String filenameResults=when;
			// Serialized before testing, into the working directory; closing the
			// ObjectOutputStream also closes the gzip and file streams beneath it.
			GZIPOutputStream zipout=new GZIPOutputStream(new FileOutputStream(filename));
			ObjectOutputStream out=new ObjectOutputStream(zipout);
			out.writeObject(vf);
			out.close();
			// Only the displayed file name is updated here.
			gui.savedVFName.setText(filename);
			
			gui.setProgressTesting();
			
			
			// The test corpus is parsed with the same rules as the training corpus, so masking,
			// error and timing settings match.
			List<Sentence> testCorpus=new ArrayList<Sentence>(); 
			s=new Scanner(gui.corpusTest.getText());
			while (s.hasNextLine())
				{
				String line=s.nextLine();
				Sentence sentence=new Sentence();
				int[] lengths=parseLengths(line);
				int[] maskeds=parseMaskeds(line);
				if (gui.spacesBetweenWords.isSelected())
					sentence.setWordLengthsAssumeSpaces(lengths);
				else
					sentence.setWordLengthsAssumeNoSpaces(lengths);
				for (int i=0;i<maskeds.length;i++)
					sentence.maskNextLength(maskeds[i]);
				if (gui.saccadicError.isSelected())	
					sentence.SACCADIC_ERROR=true;
				
				if (gui.segmenting.getSelectedItem().toString().startsWith("never"))
					{
					sentence.WHEN_LENGTH_REVEALED=Sentence.PENETRATE_MASK.NEVER;
					}
				if (gui.segmenting.getSelectedItem().toString().startsWith("as soon as attended"))
					{
					sentence.WHEN_LENGTH_REVEALED=Sentence.PENETRATE_MASK.WHEN_ATTENDED;
					}
				if (gui.segmenting.getSelectedItem().toString().startsWith("as soon as fixated"))
					{
					sentence.WHEN_LENGTH_REVEALED=Sentence.PENETRATE_MASK.WHEN_FIXATED;
					}
				if (gui.segmenting.getSelectedItem().toString().startsWith("after 4 timesteps"))
					{
					sentence.WHEN_LENGTH_REVEALED=Sentence.PENETRATE_MASK.AFTER_4_TIMESTEPS;
					}

				sentence.SACCADE_PROGRAMMING_TIME=(new Integer(gui.saccadicLatency.getText()));
				sentence.SACCADE_MAX_AMPLITUDE=(new Integer(gui.saccadicMaxAmplitude.getText()));
				sentence.BASE_WORD_ID_TIME=(new Integer(gui.wordRecognitionBase.getText()));
				sentence.GAUSSIAN_MULTIPLIER=new Double(gui.gaussianMultiplier.getText());
				sentence.ACUITY_EFFECT=(new Integer(gui.acuityEffect.getText()));
				
				testCorpus.add(sentence);
				
				}
			
			String agentTestOutput="";
			// The test count is parsed again on every loop check; each pass tests every sentence
			// once, so N passes over 3 sentences make 3N testAgent calls. Report tallies fill
			// whether or not traces are kept.
			for(int i=0;i<(new Integer(gui.testTrajectories.getText())).intValue();i++)
				{
				System.out.println("Test trajectory "+i+" of "+gui.testTrajectories.getText());
				for(Sentence sentence: testCorpus)
					{
					a.world=sentence;
					vf.world=sentence;
					String testResult=testAgent(a);
					if(gui.includeTraces.isSelected())
						agentTestOutput += testResult;
					}
				}
			
			System.out.println("Simulation completed.");
			
			gui.setProgressDone();
			
			// With traces, the traces file gets configuration plus traces, while the .m file gets
			// configuration, report and training order; without traces, only the .m file is
			// written.
			if(gui.includeTraces.isSelected())
				{
				String report = report();
				
				gui.setReportText(simulationConfiguration+agentTestOutput+report);
				PrintWriter outFile = new PrintWriter("traces"+filenameResults+".txt");
				outFile.println(simulationConfiguration+agentTestOutput);
				outFile.close();
				
				PrintWriter outFile2 = new PrintWriter("data"+filenameResults+".m");
				outFile2.println(simulationConfiguration+report+"\n"+trainingHistory);
				outFile2.close();
				}
			else
				{
				String report = simulationConfiguration+report();
				gui.setReportText(report);
				PrintWriter outFile = new PrintWriter("data"+filenameResults+".m");
				outFile.println(report+"\n"+trainingHistory);
				outFile.close();
				}
			
			// This runs after the value function has been serialized, so the file written above
			// still holds the full table. A loaded value function belongs to the GUI and is kept.
			if (!skipTraining)
				vf.data.clear();
			}
			catch(Exception e)
				{
				// Prints the configuration built so far, then the stack trace, and shows the
				// message in both the report area and a dialog.
				System.out.println(simulationConfiguration);
				e.printStackTrace();
				gui.setReportText(e.getMessage());
				System.out.println(e.getMessage());
				JOptionPane.showMessageDialog( gui,e.getMessage() );
				}
			// Runs after both success and a caught exception, so Run is always re-enabled and Stop
			// disabled.
			gui.setProgressDone();
			gui.runButton.setEnabled(true);
			gui.stopButton.setEnabled(false);
	}
	
	/**
	 * Splits on commas and strips every parenthesis, so "1,(5),9" gives {1,5,9}. Each entry must
	 * be a bare integer: a space after a comma makes new Integer throw, and an empty line gives an
	 * empty array.
	 */
	public int[] parseLengths(String line)
		{
		Scanner s=new Scanner(line).useDelimiter(",");
		List<Integer> temp=new ArrayList<Integer>();
		while (s.hasNext())
			{
			Integer length=new Integer(s.next().replaceAll("\\(","").replaceAll("\\)",""));
			temp.add(length);
			}
		int result[]=new int[temp.size()];
		for(int i=0;i<temp.size();i++)
			{
			result[i]=temp.get(i);
			}
		return result;
		}
	
	/**
	 * Returns the zero-based positions of entries that contain "(", so "1,(5),(9)" gives {1,2};
	 * only the opening parenthesis is checked.
	 */
	public int[] parseMaskeds(String line)
		{
		Scanner s=new Scanner(line).useDelimiter(",");
		List<Integer> temp=new ArrayList<Integer>();
		int wordID=0;
		while (s.hasNext())
			{
			String data=s.next();
			if(data.contains("("))
				{
				temp.add(wordID);
				}
			wordID++;
			}
		int result[]=new int[temp.size()];
		for(int i=0;i<temp.size();i++)
			{
			result[i]=temp.get(i);
			}
		return result;
		}
	
	/**
	 * Calls trajectorySample trials times; the GUI is told every 100 trajectories and the console
	 * every 1000, the console line showing the start-state value and the stored state count. The
	 * stop check comes after each sample, and trials of 0 runs nothing.
	 */
	public void trainAgent(Agent a,int trials)
		{
		for(int i=0;i<trials;i++)
		{	
			if(gui!=null)
				if( (i%100)==0 ) gui.incrementProgress();
			
			if( (i%1000)==0 )
				{
				System.out.print(blockString+"Trajectory "+i+" V(startState "+a.valueOfStartingState()+") "+a.vf.data.size()+" states stored.");
				System.out.println("");
				}
			a.trajectorySample();
			if(stopRequested) break;
		}	
		}
	
	/**
	 * With wordStarts holding n entries, only word IDs 1 through n-2 pass, so the first and last
	 * words are left out; for n = 3 only ID 1 counts.
	 */
	public boolean includeInAnalysis(ReadingState state,Agent a)
		{
			//is the fixated word-id greater than zero and less than the number of word starts minus one
			if(state.fixatedWordID>0 && state.fixatedWordID < a.world.wordStarts.size()-1)
				return true;
			return false;
		}
	
	//tell us everything in the TEST (not training mode)
		public String testAgent(Agent a)
			{
			// Follows the agent's best action from the starting state until a terminal state or a
			// 1001-step cap, tallying fixations as it goes. HALT_IF_NONLEARNED_STATE is raised for
			// the walk and lowered at the normal end. Any exception is rethrown with the trace
			// gathered so far.
			String result="";
			int i=0;
			int maxEccentricity=0;
			// previous and state both begin at the starting state, so the first step is compared
			// against the start position.
			ReadingState previous=a.world.startingState();
			ReadingState state=a.world.startingState();
			ReadingAction action=new ReadingAction();
			
			a.vf.HALT_IF_NONLEARNED_STATE=true;
			result=result+"\n\n\nTesting Agent on "+a.world+"\n\n";
			// Counts fixations within the current visit to a word; the starting fixation counts as
			// the first.
			int numFixOnThisWord=1;
			while(!a.world.isTerminalState(state))
				{
				try{
					action=a.selectBestActionGivenState(state);
					state=a.world.nextState(state,action);
					// UNKNOWN_ECCENTRICITY marks a masked length and is skipped. The signed value
					// with the largest magnitude is kept, so -3 beats 2.
					if(state.distanceFromAttWordCenter!=Sentence.UNKNOWN_ECCENTRICITY) if(Math.abs(state.distanceFromAttWordCenter)>Math.abs(maxEccentricity))  maxEccentricity=state.distanceFromAttWordCenter;
					
					//APPEND TO REPORTING DATA STRUCTURES
					if(previous.absolutePosition!=state.absolutePosition) //if the eye actually moved
						if(includeInAnalysis(state,a)) // not fixating beginning or end of line
							{
							// Every fixation that moved the eye is recorded, then also filed under
							// masked or unmasked by the fixated word.
							appendToReport(fixationSites,state,a);
							if(a.world.isMaskedWhenNext(state.fixatedWordID)) 
								appendToReport(fixationSites_wasmasked,state,a);
							else
								appendToReport(fixationSites_notmasked,state,a);
							}

					// A change of word marks a landing. Before the count is reset, the previous
					// visit is checked: if its count is 1, the previous position is a
					// single-fixation site. For example, fixations at 3 and then 6 on word 2,
					// followed by a move to word 3, leave a count of 2, so nothing is recorded as
					// single.
					if(previous.fixatedWordID != state.fixatedWordID) //if landing site
						{
						if(includeInAnalysis(state,a)) // not fixating beginning or end of line
							{
							appendToReport(landingSites,state,a);
							if(a.world.isMaskedWhenNext(state.fixatedWordID)) 
								appendToReport(landingSites_wasmasked,state,a);
							else
								appendToReport(landingSites_notmasked,state,a);
								
							}
							
						//was the prior fixation the only fixation on the word during this visit?
							
						//add single fixation information for previous word before overwriting
							int numFixOnPrevWord=numFixOnThisWord;
							if(numFixOnPrevWord==1)
								if(includeInAnalysis(previous,a)) // not fixating beginning or end of line
									{
									appendToReport(singleFixLandingSites,previous,a);
									if(a.world.isMaskedWhenNext(previous.fixatedWordID)) 
										appendToReport(singleFixLandingSites_wasmasked,previous,a);
									else
										appendToReport(singleFixLandingSites_notmasked,previous,a);
									}
							
						//prepare for the current fixation
							numFixOnThisWord=1;
						}
					else //word did not change, so this was a refixation
						{
						// Same word with the eye moved counts as a refixation; the previous
						// position is the launch site, and it is recorded as the first of several
						// only while the count is still 1.
						if(previous.absolutePosition!=state.absolutePosition)
							{
							if(numFixOnThisWord==1)
								if(includeInAnalysis(previous,a)) // not fixating beginning or end of line
									{
									appendToReport(firstOfMupFixationSites,previous,a);
									if(a.world.isMaskedWhenNext(previous.fixatedWordID)) 
										appendToReport(firstOfMupFixationSites_wasmasked,previous,a);
									else
										appendToReport(firstOfMupFixationSites_notmasked,previous,a);
									}
			
							// The all-words refixation count is updated for every word, including
							// the first and last, while the masked and unmasked counts below are
							// kept only for words that pass includeInAnalysis.
							incrementFixation(lengthToLocationToFixFollowedByRefixCount,previous,a);
							if(includeInAnalysis(previous,a)) // not fixating beginning or end of line
								{
								if(a.world.isMaskedWhenNext(previous.fixatedWordID)) 
									incrementFixation(lengthToLocationToFixFollowedByRefixCount_wasmasked,previous,a);
								else
									incrementFixation(lengthToLocationToFixFollowedByRefixCount_notmasked,previous,a);
								}
							numFixOnThisWord++;
							}
						}
					//DONE APPENDING TO REPORTING DATA STRUCTURES
					
					previous=state;
					
					// Each trace line holds the step index, the action, the resulting state and
					// that state's learned value.
					result=result+i+"\t"+action.toString()+"\t -> "+state.toString()+" "+a.vf.getValue(state)+"\n";
					i++;
					if(i>1000) break;
					}
					catch(Exception e)
						{
						// Only the cause's message is kept, followed by the partial trace.
						throw new RuntimeException(e.getMessage()+"\nPartial trajectory until encountered nontrained state:\n"+result);
						}
				}
			result=result+"Report: maxEccentricity was "+maxEccentricity+" for "+a.world+"\n";
			result=result+"Report: trajectory length was "+i+" for "+a.world+"\n\n";
			// Lengths gather across all test calls on this instance and become the trajLen column
			// in report().
			testTrajectoryLengths.add(i);
			
			a.vf.HALT_IF_NONLEARNED_STATE=false;

			return result;
			}
	//Report data structures 
		HashMap<Integer,List<Double>> landingSites=new HashMap<Integer,List<Double>>(); // word-length to list of fixation sites for words of that length (relative to start of word)
		HashMap<Integer,List<Double>> singleFixLandingSites=new HashMap<Integer,List<Double>>(); // word-length to list of fixation sites for words of that length (relative to start of word)
		HashMap<Integer,List<Double>> firstOfMupFixationSites=new HashMap<Integer,List<Double>>(); // word-length to list of fixation sites for words of that length (relative to start of word)
		/**
		 * Every fixation that moved the eye, keyed by the fixated word length, with each position
		 * taken from the start of the word.
		 */
		HashMap<Integer,List<Double>> fixationSites=new HashMap<Integer,List<Double>>(); 
		HashMap<Integer,List<Double>> numTimesLengthFixated=new HashMap<Integer,List<Double>>();
		HashMap<Integer,List<Double>> trajectoryNumTimesWordIDFixated=new HashMap<Integer,List<Double>>();
		HashMap<Integer,HashMap<Integer,Double>> lengthToLocationToFixFollowedByRefixCount=new HashMap<Integer,HashMap<Integer,Double>>(); // word-length to map of location-in-word to count of fixations launched from that position that were followed by a refixation of the word
		
		
		/**
		 * The _wasmasked and _notmasked families split the same tallies by whether
		 * isMaskedWhenNext holds for the fixated word.
		 */
		HashMap<Integer,List<Double>> landingSites_wasmasked=new HashMap<Integer,List<Double>>(); // word-length to list of fixation sites for words of that length (relative to start of word)
		HashMap<Integer,List<Double>> singleFixLandingSites_wasmasked=new HashMap<Integer,List<Double>>(); // word-length to list of fixation sites for words of that length (relative to start of word)
		HashMap<Integer,List<Double>> firstOfMupFixationSites_wasmasked=new HashMap<Integer,List<Double>>(); // word-length to list of fixation sites for words of that length (relative to start of word)
		HashMap<Integer,List<Double>> fixationSites_wasmasked=new HashMap<Integer,List<Double>>(); 
		HashMap<Integer,List<Double>> numTimesLengthFixated_wasmasked=new HashMap<Integer,List<Double>>();
		HashMap<Integer,List<Double>> trajectoryNumTimesWordIDFixated_wasmasked=new HashMap<Integer,List<Double>>();
		HashMap<Integer,HashMap<Integer,Double>> lengthToLocationToFixFollowedByRefixCount_wasmasked=new HashMap<Integer,HashMap<Integer,Double>>(); // word-length to map of location-in-word to count of fixations launched from that position that were followed by a refixation of the word
		
		HashMap<Integer,List<Double>> landingSites_notmasked=new HashMap<Integer,List<Double>>(); // word-length to list of fixation sites for words of that length (relative to start of word)
		HashMap<Integer,List<Double>> singleFixLandingSites_notmasked=new HashMap<Integer,List<Double>>(); // word-length to list of fixation sites for words of that length (relative to start of word)
		HashMap<Integer,List<Double>> firstOfMupFixationSites_notmasked=new HashMap<Integer,List<Double>>(); // word-length to list of fixation sites for words of that length (relative to start of word)
		HashMap<Integer,List<Double>> fixationSites_notmasked=new HashMap<Integer,List<Double>>(); 
		HashMap<Integer,List<Double>> numTimesLengthFixated_notmasked=new HashMap<Integer,List<Double>>();
		HashMap<Integer,List<Double>> trajectoryNumTimesWordIDFixated_notmasked=new HashMap<Integer,List<Double>>();
		HashMap<Integer,HashMap<Integer,Double>> lengthToLocationToFixFollowedByRefixCount_notmasked=new HashMap<Integer,HashMap<Integer,Double>>(); // word-length to map of location-in-word to count of fixations launched from that position that were followed by a refixation of the word
		
		/**
		 * One entry per testAgent call: the number of steps taken.
		 */
		ArrayList<Integer> testTrajectoryLengths = new ArrayList<Integer>();
		
		//Adds the current fixation to the 'report' data structure 
		public void appendToReport(HashMap<Integer,List<Double>> report, ReadingState state, Agent a)
			{
				// The position is the eye's offset from the start of the word under it; a word
				// starting at 7 with the eye at 9 gives 2, filed under the state's fixated word
				// length.
				int fixWordID=a.world.wordAtEyePosition(state.absolutePosition);
				int fixWordStart=a.world.wordStarts.get(fixWordID);
				int fixationOnWord=state.absolutePosition-fixWordStart;
				append(report,state.fixatedWordLength, fixationOnWord);
			}
		
		//Counts the current fixation position in the 'data' structure 
		public void incrementFixation(HashMap<Integer,HashMap<Integer,Double>> data, ReadingState state, Agent a)
			{
				// The first time a length is seen, positions 0 through wordLength are set to 0.0,
				// so length 5 gets keys 0 to 5. An offset outside that range finds no entry, and
				// adding 1 to it throws a NullPointerException.
				int wordLength=state.fixatedWordLength;
				
				//If the 'word-length to [location_in_word:count]' map does not exist, create it
				if(data.get(wordLength)==null)
					{
					HashMap<Integer,Double> fixationsForEachPosition=new HashMap<Integer,Double>();
					for(int i=0;i<=wordLength;i++)
						fixationsForEachPosition.put(i,0.0);
					data.put(wordLength,fixationsForEachPosition);
					}
					
				int fixWordID=a.world.wordAtEyePosition(state.absolutePosition);
				int fixWordStart=a.world.wordStarts.get(fixWordID);
				int fixationOnWord=state.absolutePosition-fixWordStart;
				HashMap<Integer,Double> talliedFixations=data.get(wordLength);
				talliedFixations.put(fixationOnWord, talliedFixations.get(fixationOnWord)+1);
				data.put(wordLength,talliedFixations);
			}
		
		//Append a number to a list for a given key
		public void append(HashMap<Integer,List<Double>> data, int key, int point)
			{
				// Creates the list on the first point for a key; later points go onto the stored
				// list.
				List<Double> appendTo=null;
				if(data.get(key)==null)
					{
					appendTo=new ArrayList<Double>();
					}
				else
					{
					appendTo=data.get(key);
					}
				// Positions are stored as Double, so they print as 2.0 in the report.
				appendTo.add(new Double(  point));
				data.put(key, appendTo);
			}
		
		/**
		 * Builds MATLAB text in which each variable is created empty if missing and then extended.
		 * Running several data files in one session therefore piles their results together.
		 */
		public String report()
			{
			String result="";

			result=result+"\n\n% report\n";
			
			result=result+"\n if (~exist('trajLen')) trajLen = []; end\n";
			//print lengths of trajectories
			result=result+"% Trajectory lengths\ntrajLen=[trajLen;\n";
			// One length per line inside the brackets makes a column that is appended to trajLen.
			for(int i=0;i<testTrajectoryLengths.size();i++)
				result=result+testTrajectoryLengths.get(i)+"\n";
			result=result+"];\n"; //end trajLengths
			
			result=result+"% Fixation sites (ALL)\n";
			result=result+report(fixationSites,"fix")+"\n";
			result=result+"% Fixation sites (WASMASKED)\n";
			result=result+report(fixationSites_wasmasked,"fix_wasmasked")+"\n";
			result=result+"% Fixation sites (NOTMASKED)\n";
			result=result+report(fixationSites_notmasked,"fix_notmasked")+"\n";
			
			result=result+"% Landing sites (ALL)\n";
			result=result+report(landingSites,"land")+"\n";
			result=result+"% Landing sites (WASMASKED)\n";
			result=result+report(landingSites_wasmasked,"land_wasmasked")+"\n";
			result=result+"% Landing sites (NOTMASKED)\n";
			result=result+report(landingSites_notmasked,"land_notmasked")+"\n";
			
			result=result+"% Single fix sites (ALL)\n";
			result=result+report(singleFixLandingSites,"sfland")+"\n";
			result=result+"% Single fix sites (WASMASKED)\n";
			result=result+report(singleFixLandingSites_wasmasked,"sfland_wasmasked")+"\n";
			result=result+"% Single fix sites (NOTMASKED)\n";
			result=result+report(singleFixLandingSites_notmasked,"sfland_notmasked")+"\n";
			
			result=result+"% First of multiple sites (ALL)\n";
			result=result+report(firstOfMupFixationSites,"fmland")+"\n";
			result=result+"% First of multiple sites (WASMASKED)\n";
			result=result+report(firstOfMupFixationSites_wasmasked,"fmland_wasmasked")+"\n";
			result=result+"% First of multiple sites (NOTMASKED)\n";
			result=result+report(firstOfMupFixationSites_notmasked,"fmland_notmasked")+"\n";
			
			
			//report refixation launch site counts
			result=result+"% Counts of fixations leading to refixations (ALL)\n";
			result= result+reportCounts( lengthToLocationToFixFollowedByRefixCount,"refixlaunch")+"\n";
			result=result+"% Counts of fixations leading to refixations (WASMASKED)\n";
			result= result+reportCounts( lengthToLocationToFixFollowedByRefixCount_wasmasked,"refixlaunch_wasmasked")+"\n";
			result=result+"% Counts of fixations leading to refixations (NOTMASKED)\n";
			result= result+reportCounts( lengthToLocationToFixFollowedByRefixCount_notmasked,"refixlaunch_notmasked")+"\n";
			
			return result;
			}
		/**
		 * For key 5 with list [2.0, 3.0], the text after removing "[" is "2.0, 3.0]". Each comma
		 * becomes " %fix_5" plus a newline, giving "2.0 %fix_5" and then " 3.0];". The trailing
		 * "]" from toString closes the matrix literal, and the "%" tags are MATLAB comments. Keys
		 * are sorted ascending.
		 */
		public String report(HashMap<Integer,List<Double>> data,String variable)
			{
				String result="";
				List<Integer> keys=new ArrayList<Integer>();
				keys.addAll(data.keySet());
				Collections.sort(keys);
				for (Integer key : keys)
					{
						String matrix=variable+"_" + key;
						result=result+"\nif (~exist('"+matrix+"')) "+matrix	+" = []; end\n";
						result=result + matrix+"= ["+matrix+";\n";
						result=result+data.get(key).toString().replaceAll( "\\[","").replaceAll( ",", " %"+matrix+"\n")
						+ ";\n";
					}
					return result;
			}
		/**
		 * For key 5, the missing variable is first created as a column of six zeros, using the
		 * transpose. A column of counts is then added element by element, in the keySet order of
		 * the inner map, one count per line. The column must match the key + 1 length created
		 * here.
		 */
		public String reportCounts(HashMap<Integer,HashMap<Integer,Double>> data,String variable)
			{
				String result="";
				List<Integer> keys=new ArrayList<Integer>();
				keys.addAll(data.keySet());
				Collections.sort(keys);

				
				for (Integer key : keys)
					{
						String matrix=variable+"_" + key;
						
						//initialize
						result=result+"\nif (~exist('"+matrix+"')) "+matrix	+" = [";
							for( int position=0;position < key+1; position++)
								result=result + " 0 ";
						result=result+ "]'; end\n";
						
						HashMap<Integer,Double> locationsToCounts=data.get(key);
						List<Integer> locations=new ArrayList<Integer>();
						locations.addAll(locationsToCounts.keySet());
						
						result=result + matrix+"= "+matrix+" + [";
						for(Integer location: locations)
							{
							result = result + locationsToCounts.get(location)+" %"+matrix+"\n";
							}
						result = result + "];\n";
					}
					return result;
			}


/**
 * Prints the stack trace into a StringWriter and returns the whole text, with the message and
 * every frame.
 */
public static String getExceptionStackTraceAsString(Exception exception)
{
    StringWriter sw = new StringWriter();
    exception.printStackTrace(new PrintWriter(sw));

    return sw.toString();
}
	}
