/*
 * Builds the main Swing window of a reading-agent simulator: four tabs of input fields for the
 * corpus text, simulation parameters, reinforcement-learning parameters and run settings, plus a
 * preset selector that fills those fields with fixed values. The input widgets are public fields,
 * and the window passes itself to a Simulate object that runs on its own thread, started by
 * startSimulation. Both start paths lead there: Train&Test first clears savedValueFunction, and
 * Test first loads a gzip-compressed serialized ValueFunction into it. The static volatile
 * currentSimulation lets the Stop button reach the running simulation. The progress and report
 * methods at the end post every widget change to the Swing event thread with invokeLater, so the
 * worker thread can call them.
 */
package aras;

import java.io.FileInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The main window; it holds every input widget as a field plus the one ValueFunction to reuse, and
 * it owns the start, stop and load actions.
 */
public class GUI extends javax.swing.JFrame {

	/**
	 * All widgets are created and laid out here, so the public fields are non-null as soon as
	 * construction returns; main runs this on the event thread.
	 */
	public GUI() {
		initComponents();
	}

	/**
	 * Creates every widget, gives the text fields their default parameter values, wires the
	 * listeners, lays out the four tabs and the header row with GroupLayout, and packs the frame.
	 * Each component has to appear in both the horizontal and the vertical group of its
	 * GroupLayout, otherwise Swing throws IllegalStateException when it lays out the container.
	 */
	private void initComponents() {

		// Every component is constructed before any layout code runs, because the layout calls
		// below refer to components from several tabs and would hit null otherwise.
		jLabel1 = new javax.swing.JLabel();
		jTabbedPane1 = new javax.swing.JTabbedPane();
		corpusFrame = new javax.swing.JInternalFrame();
		jLabel2 = new javax.swing.JLabel();
		jLabel4 = new javax.swing.JLabel();
		jScrollPane1 = new javax.swing.JScrollPane();
		corpusTrain = new javax.swing.JTextArea();
		jScrollPane2 = new javax.swing.JScrollPane();
		corpusTest = new javax.swing.JTextArea();
		spacesBetweenWords = new javax.swing.JCheckBox();
		simFrame = new javax.swing.JInternalFrame();
		jLabel3 = new javax.swing.JLabel();
		jLabel5 = new javax.swing.JLabel();
		saccadicError = new javax.swing.JCheckBox();
		jLabel6 = new javax.swing.JLabel();
		saccadicMaxAmplitude = new javax.swing.JTextField();
		jLabel16 = new javax.swing.JLabel();
		saccadicLatency = new javax.swing.JTextField();
		jLabel17 = new javax.swing.JLabel();
		jLabel18 = new javax.swing.JLabel();
		wordRecognitionBase = new javax.swing.JTextField();
		jLabel19 = new javax.swing.JLabel();
		jLabel23 = new javax.swing.JLabel();
		gaussianMultiplier = new javax.swing.JTextField();
		jLabel26 = new javax.swing.JLabel();
		acuityEffect = new javax.swing.JTextField();
		jLabel27 = new javax.swing.JLabel();
		jLabel29 = new javax.swing.JLabel();
		segmenting = new javax.swing.JComboBox<>();
		jLabel30 = new javax.swing.JLabel();
		rlFrame = new javax.swing.JInternalFrame();
		jLabel8 = new javax.swing.JLabel();
		jLabel9 = new javax.swing.JLabel();
		jLabel10 = new javax.swing.JLabel();
		jLabel11 = new javax.swing.JLabel();
		jLabel12 = new javax.swing.JLabel();
		learningRate = new javax.swing.JTextField();
		greed = new javax.swing.JTextField();
		discountFactor = new javax.swing.JTextField();
		defaultReinforcement = new javax.swing.JTextField();
		wordRecognitionReinforcement = new javax.swing.JTextField();
		resultFrame = new javax.swing.JInternalFrame();
		progressBar = new javax.swing.JProgressBar();
		runButton = new javax.swing.JButton();
		jLabel7 = new javax.swing.JLabel();
		jLabel13 = new javax.swing.JLabel();
		jLabel14 = new javax.swing.JLabel();
		trainTrajectories = new javax.swing.JTextField();
		jLabel15 = new javax.swing.JLabel();
		testTrajectories = new javax.swing.JTextField();
		trainRuns = new javax.swing.JTextField();
		jLabel20 = new javax.swing.JLabel();
		timeRemaining = new javax.swing.JLabel();
		stopButton = new javax.swing.JButton();
		jScrollPane3 = new javax.swing.JScrollPane();
		resultBox = new javax.swing.JTextArea();
		sentenceProgressBar = new javax.swing.JProgressBar();
		jLabel21 = new javax.swing.JLabel();
		jLabel22 = new javax.swing.JLabel();
		includeTraces = new javax.swing.JCheckBox();
		testWithSaved = new javax.swing.JButton();
		savedVFName = new javax.swing.JTextField();
		jLabel28 = new javax.swing.JLabel();
		preset = new javax.swing.JComboBox<>();
		loadPreset = new javax.swing.JButton();
		jLabel24 = new javax.swing.JLabel();
		jLabel25 = new javax.swing.JLabel();

		// EXIT_ON_CLOSE calls System.exit when the window closes, which also ends a simulation
		// thread that is still running; without it, that non-daemon thread would keep the JVM
		// alive after the window is gone.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		jLabel1.setFont(new java.awt.Font("Lucida Grande", 0, 18)); // NOI18N
		jLabel1.setText("Adaptive Reading Agent Simulator");

		// A JInternalFrame starts hidden; the JTabbedPane controls which tab component is shown,
		// and the etched border only frames the content of this tab.
		corpusFrame.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		corpusFrame.setVisible(true);

		// The label text sets the corpus syntax that the presets follow: comma-separated entries,
		// one sequence per line, with some entries wrapped in parentheses.
		jLabel2.setText("Training Segments (Parenthesis = \"next length\" masked)");

		jLabel4.setText("Testing Corpus");

		// Columns and rows only set the preferred size of the area; the scroll pane around it
		// takes over once the text grows beyond that size.
		corpusTrain.setColumns(20);
		corpusTrain.setRows(5);
		jScrollPane1.setViewportView(corpusTrain);

		corpusTest.setColumns(20);
		corpusTest.setRows(5);
		jScrollPane2.setViewportView(corpusTest);

		// Starts unchecked, and loadPreset never changes it, so its state carries over from one
		// preset to the next.
		spacesBetweenWords.setText("Insert spaces between words?");

		// Each tab gets its own GroupLayout bound to its own content pane; a GroupLayout given to
		// a different container than the one it was built for throws at layout time.
		javax.swing.GroupLayout corpusFrameLayout = new javax.swing.GroupLayout(
				corpusFrame.getContentPane());
		corpusFrame.getContentPane().setLayout(corpusFrameLayout);
		// The gap and size arguments come as minimum, preferred, maximum triples. (28, 28, 28) is
		// a fixed 28-pixel left margin, and PREFERRED_SIZE as both minimum and maximum keeps each
		// scroll pane at its preferred width. The trailing container gap (preferred 350, maximum
		// Short.MAX_VALUE) takes up all extra width, so the column stays on the left.
		corpusFrameLayout
				.setHorizontalGroup(corpusFrameLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								corpusFrameLayout
										.createSequentialGroup()
										.addGap(28, 28, 28)
										.addGroup(
												corpusFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(
																jScrollPane1,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jScrollPane2,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel4)
														.addComponent(jLabel2)
														.addComponent(
																spacesBetweenWords))
										.addContainerGap(350, Short.MAX_VALUE)));
		// Stacks the checkbox, the training label, the training area (fixed at 183 pixels), the
		// test label and the test area from top to bottom. Only the test area has Short.MAX_VALUE
		// as its maximum, so it is the one that grows when the window gets taller.
		corpusFrameLayout
				.setVerticalGroup(corpusFrameLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								corpusFrameLayout
										.createSequentialGroup()
										.addGap(19, 19, 19)
										.addComponent(spacesBetweenWords)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jLabel2)
										.addGap(15, 15, 15)
										.addComponent(
												jScrollPane1,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												183,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jLabel4)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jScrollPane2,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												94, Short.MAX_VALUE)
										.addGap(126, 126, 126)));

		// Tabs are indexed in the order they are added: Corpus is 0, Simulation 1, Reinforcement
		// Learning 2 and Run & Results 3.
		jTabbedPane1.addTab("Corpus", corpusFrame);

		simFrame.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		jLabel3.setText("Saccadic Error?");

		jLabel5.setText("Saccadic Latency");

		saccadicError.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saccadicErrorActionPerformed(evt);
			}
		});

		jLabel6.setText("Max Saccade Amplitude  +/-");

		// These texts are the defaults used until a preset is loaded; every branch in loadPreset
		// overwrites saccadicMaxAmplitude, saccadicLatency and wordRecognitionBase.
		saccadicMaxAmplitude.setText("20");

		jLabel16.setText("spaces.");

		saccadicLatency.setText("3");

		jLabel17.setText("time-steps.");

		jLabel18.setText("Base word recognition time (1 letter)");

		wordRecognitionBase.setText("20");

		jLabel19.setText(" (i.e., 20 = 4 time-steps x 5 units)");

		jLabel23.setText("Gaussian mulitplier:");

		// Only the masked-corpus branches in loadPreset set this field (for example "Multiple
		// Masked" sets 0.1); the length presets leave whatever value is already here.
		gaussianMultiplier.setText("1");
		gaussianMultiplier
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						gaussianMultiplierActionPerformed(evt);
					}
				});

		jLabel26.setText("Visual acuity: increase word recognition time by ");

		// Like gaussianMultiplier, this is set only by the masked-corpus presets (to 10); the
		// default of 5 remains after a length preset is loaded.
		acuityEffect.setText("5");

		jLabel27.setText("per character space of eccentricity.");

		jLabel29.setText("Length of masked word attended+1 becomes known:");

		// The four choices are held in a fixed order, so the selected index identifies the option
		// as well as the text does; reordering them changes what each index means.
		segmenting.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {
				"as soon as attended", "as soon as fixated",
				"never (despite becoming attended)", "after 4 timesteps" }));

		jLabel30.setFont(new java.awt.Font("Lucida Grande", 1, 13)); // NOI18N
		jLabel30.setText("Word Length Parsing/Segmenting:");

		// The Simulation tab lays out label and field pairs in rows; the nesting below lines up
		// the pairs on the left and their unit labels to the right of them.
		javax.swing.GroupLayout simFrameLayout = new javax.swing.GroupLayout(
				simFrame.getContentPane());
		simFrame.getContentPane().setLayout(simFrameLayout);
		// The two columns are two sequential groups: amplitude and recognition-base pairs on top,
		// then latency and saccadic-error pairs on the left with the units label and
		// gaussian-multiplier pair on the right, followed by a fixed 184-pixel gap. The acuity
		// row, the segmenting row and the bold heading are separate sequential groups in the same
		// parallel group, so each takes the full width.
		simFrameLayout
				.setHorizontalGroup(simFrameLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								simFrameLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												simFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																simFrameLayout
																		.createSequentialGroup()
																		.addGroup(
																				simFrameLayout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.LEADING)
																						.addGroup(
																								simFrameLayout
																										.createSequentialGroup()
																										.addGroup(
																												simFrameLayout
																														.createParallelGroup(
																																javax.swing.GroupLayout.Alignment.LEADING)
																														.addGroup(
																																simFrameLayout
																																		.createSequentialGroup()
																																		.addComponent(
																																				jLabel6)
																																		.addPreferredGap(
																																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																		.addComponent(
																																				saccadicMaxAmplitude,
																																				javax.swing.GroupLayout.DEFAULT_SIZE,
																																				106,
																																				Short.MAX_VALUE))
																														.addGroup(
																																simFrameLayout
																																		.createSequentialGroup()
																																		.addComponent(
																																				jLabel18)
																																		.addPreferredGap(
																																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																		.addComponent(
																																				wordRecognitionBase,
																																				javax.swing.GroupLayout.DEFAULT_SIZE,
																																				60,
																																				Short.MAX_VALUE)))
																										.addPreferredGap(
																												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																										.addGroup(
																												simFrameLayout
																														.createParallelGroup(
																																javax.swing.GroupLayout.Alignment.LEADING)
																														.addComponent(
																																jLabel16)
																														.addComponent(
																																jLabel19))
																										.addGap(5,
																												5,
																												5))
																						.addGroup(
																								simFrameLayout
																										.createSequentialGroup()
																										.addGroup(
																												simFrameLayout
																														.createParallelGroup(
																																javax.swing.GroupLayout.Alignment.LEADING)
																														.addGroup(
																																simFrameLayout
																																		.createSequentialGroup()
																																		.addComponent(
																																				jLabel5)
																																		.addPreferredGap(
																																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																		.addComponent(
																																				saccadicLatency,
																																				javax.swing.GroupLayout.PREFERRED_SIZE,
																																				45,
																																				javax.swing.GroupLayout.PREFERRED_SIZE))
																														.addGroup(
																																simFrameLayout
																																		.createSequentialGroup()
																																		.addComponent(
																																				jLabel3)
																																		.addPreferredGap(
																																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																		.addComponent(
																																				saccadicError)))
																										.addPreferredGap(
																												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																										.addGroup(
																												simFrameLayout
																														.createParallelGroup(
																																javax.swing.GroupLayout.Alignment.LEADING)
																														.addComponent(
																																jLabel17)
																														.addGroup(
																																simFrameLayout
																																		.createSequentialGroup()
																																		.addComponent(
																																				jLabel23,
																																				javax.swing.GroupLayout.PREFERRED_SIZE,
																																				136,
																																				javax.swing.GroupLayout.PREFERRED_SIZE)
																																		.addPreferredGap(
																																				javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																																		.addComponent(
																																				gaussianMultiplier,
																																				javax.swing.GroupLayout.PREFERRED_SIZE,
																																				62,
																																				javax.swing.GroupLayout.PREFERRED_SIZE)))))
																		.addGap(184,
																				184,
																				184))
														.addGroup(
																simFrameLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel26)
																		.addGap(24,
																				24,
																				24)
																		.addComponent(
																				acuityEffect,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				56,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				jLabel27)
																		.addContainerGap())
														.addGroup(
																simFrameLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel29)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																		.addComponent(
																				segmenting,
																				0,
																				349,
																				Short.MAX_VALUE)
																		.addContainerGap())
														.addGroup(
																simFrameLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel30)
																		.addContainerGap(
																				479,
																				Short.MAX_VALUE)))));
		// Rows are separated by fixed gaps (31, 27, 30, 42, 18, 95 pixels). The first three rows
		// use CENTER alignment because they mix a checkbox and labels, and the rest use BASELINE
		// so text fields line up with their labels. The final container gap with maximum
		// Short.MAX_VALUE takes up any extra height below the segmenting row.
		simFrameLayout
				.setVerticalGroup(simFrameLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								simFrameLayout
										.createSequentialGroup()
										.addGap(31, 31, 31)
										.addGroup(
												simFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.CENTER)
														.addComponent(jLabel3)
														.addComponent(
																saccadicError)
														.addComponent(jLabel23)
														.addComponent(
																gaussianMultiplier,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(27, 27, 27)
										.addGroup(
												simFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.CENTER)
														.addComponent(jLabel17)
														.addComponent(
																saccadicLatency,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel5))
										.addGap(30, 30, 30)
										.addGroup(
												simFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.CENTER)
														.addComponent(
																saccadicMaxAmplitude,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel6)
														.addComponent(jLabel16))
										.addGap(42, 42, 42)
										.addGroup(
												simFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel18)
														.addComponent(
																wordRecognitionBase,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel19))
										.addGap(18, 18, 18)
										.addGroup(
												simFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel26)
														.addComponent(
																acuityEffect,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel27))
										.addGap(95, 95, 95)
										.addComponent(jLabel30)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												simFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel29)
														.addComponent(
																segmenting,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addContainerGap(93, Short.MAX_VALUE)));

		jTabbedPane1.addTab("Simulation", simFrame);

		rlFrame.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		jLabel8.setText("Learning Rate");

		jLabel9.setText("Greed");

		jLabel10.setText("Default Reinforcement");

		jLabel11.setText("Word Recognition Reinforcement");

		jLabel12.setText("Discount Factor");

		// The defaults here (0.6 learning rate, 0.5 greed) match what the length presets write, so
		// loading one of them leaves these two fields as they are.
		learningRate.setText("0.6");
		learningRate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				learningRateActionPerformed(evt);
			}
		});

		greed.setText("0.5");
		greed.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				greedActionPerformed(evt);
			}
		});

		discountFactor.setText("1.0");

		defaultReinforcement.setText("-1");

		wordRecognitionReinforcement.setText("10");

		// Two columns: labels on the left, fields on the right, with a flexible gap between them
		// (preferred 36, maximum Short.MAX_VALUE).
		javax.swing.GroupLayout rlFrameLayout = new javax.swing.GroupLayout(
				rlFrame.getContentPane());
		rlFrame.getContentPane().setLayout(rlFrameLayout);
		// The false argument makes the field column a non-resizable parallel group, so its width
		// is its preferred width and fields with no fixed size stretch to the width of the widest
		// one. discountFactor is pinned at 56 pixels.
		rlFrameLayout
				.setHorizontalGroup(rlFrameLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								rlFrameLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												rlFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(jLabel9)
														.addComponent(jLabel8)
														.addComponent(jLabel12)
														.addComponent(jLabel10)
														.addComponent(jLabel11))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED,
												36, Short.MAX_VALUE)
										.addGroup(
												rlFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																wordRecognitionReinforcement)
														.addComponent(
																defaultReinforcement)
														.addComponent(
																greed,
																javax.swing.GroupLayout.Alignment.TRAILING)
														.addComponent(
																learningRate,
																javax.swing.GroupLayout.Alignment.TRAILING)
														.addComponent(
																discountFactor,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																56,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(414, 414, 414)));
		// Each label and field row is aligned on the text baseline and separated by a fixed
		// 47-pixel gap, so inserting a new parameter row means adding one more BASELINE group and
		// one more gap here.
		rlFrameLayout
				.setVerticalGroup(rlFrameLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								rlFrameLayout
										.createSequentialGroup()
										.addGap(31, 31, 31)
										.addGroup(
												rlFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel8)
														.addComponent(
																learningRate,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(47, 47, 47)
										.addGroup(
												rlFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel9)
														.addComponent(
																greed,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(47, 47, 47)
										.addGroup(
												rlFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel12)
														.addComponent(
																discountFactor,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(47, 47, 47)
										.addGroup(
												rlFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel10)
														.addComponent(
																defaultReinforcement,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(47, 47, 47)
										.addGroup(
												rlFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel11)
														.addComponent(
																wordRecognitionReinforcement,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addContainerGap(172, Short.MAX_VALUE)));

		jTabbedPane1.addTab("Reinforcement Learning", rlFrame);

		resultFrame.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		// Starts a fresh training and testing run through runButtonActionPerformed.
		runButton.setText("Train&Test");
		runButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				runButtonActionPerformed(evt);
			}
		});

		jLabel7.setText("Results");

		jLabel13.setText("Training trajectories / training sentence");

		jLabel14.setText("Training runs through corpus");

		// All three run fields get a 90 by 28 preferred size, so the layout's PREFERRED_SIZE pins
		// for trainTrajectories keep them the same width.
		trainTrajectories.setText("30000");
		trainTrajectories.setPreferredSize(new java.awt.Dimension(90, 28));

		jLabel15.setText("Testing trajectories / testing sentence");

		testTrajectories.setText("50");
		testTrajectories.setPreferredSize(new java.awt.Dimension(90, 28));

		trainRuns.setText("6");
		trainRuns.setPreferredSize(new java.awt.Dimension(90, 28));

		jLabel20.setText("Estimated time remaining:");

		timeRemaining.setText("0:00");

		// The Stop button starts disabled; nothing in this class enables it, and its handler only
		// sets a flag on the running simulation.
		stopButton.setBackground(new java.awt.Color(255, 0, 51));
		stopButton.setText("Stop");
		stopButton.setEnabled(false);
		stopButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				stopButtonActionPerformed(evt);
			}
		});

		// Results are written here by setReportText (appending) and directly by the two start
		// handlers (replacing the text).
		resultBox.setColumns(20);
		resultBox.setRows(5);
		jScrollPane3.setViewportView(resultBox);

		jLabel21.setText("Sentence");

		jLabel22.setText("Training");

		// Starts unchecked and is changed only by the user; loadPreset leaves it alone.
		includeTraces.setText("Include agent traces in output?");
		includeTraces.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				includeTracesActionPerformed(evt);
			}
		});

		// Loads a saved value function from the file named in savedVFName and then starts a
		// simulation with it.
		testWithSaved.setText("Test");
		testWithSaved.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				testWithSavedActionPerformed(evt);
			}
		});

		jLabel28.setText("or use saved value function:");

		javax.swing.GroupLayout resultFrameLayout = new javax.swing.GroupLayout(
				resultFrame.getContentPane());
		resultFrame.getContentPane().setLayout(resultFrameLayout);
		// Four vertical bands share the width: the three run fields with their labels, the Results
		// label with the traces checkbox, the result area (which stretches), and a bottom section.
		// In that bottom section a trailing-aligned column of labels and buttons sits next to the
		// time label, the saved-file controls and the two progress bars, which are indented 46
		// pixels.
		resultFrameLayout
				.setHorizontalGroup(resultFrameLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								resultFrameLayout
										.createSequentialGroup()
										.addGap(35, 35, 35)
										.addGroup(
												resultFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(jLabel15)
														.addComponent(jLabel13)
														.addComponent(jLabel14))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED,
												163, Short.MAX_VALUE)
										.addGroup(
												resultFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																testTrajectories,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																trainRuns,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																trainTrajectories,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(193, 193, 193))
						.addGroup(
								resultFrameLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(jLabel7)
										.addGap(113, 113, 113)
										.addComponent(includeTraces)
										.addContainerGap(327, Short.MAX_VALUE))
						.addGroup(
								resultFrameLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(
												jScrollPane3,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												692, Short.MAX_VALUE)
										.addContainerGap())
						.addGroup(
								resultFrameLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												resultFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.TRAILING)
														.addGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																resultFrameLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel21,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				64,
																				Short.MAX_VALUE)
																		.addGap(137,
																				137,
																				137))
														.addComponent(
																jLabel22,
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																resultFrameLayout
																		.createSequentialGroup()
																		.addComponent(
																				runButton)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				stopButton))
														.addComponent(
																jLabel20,
																javax.swing.GroupLayout.Alignment.LEADING))
										.addGroup(
												resultFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																resultFrameLayout
																		.createSequentialGroup()
																		.addGap(6,
																				6,
																				6)
																		.addGroup(
																				resultFrameLayout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.LEADING)
																						.addGroup(
																								resultFrameLayout
																										.createSequentialGroup()
																										.addGap(32,
																												32,
																												32)
																										.addComponent(
																												timeRemaining,
																												javax.swing.GroupLayout.PREFERRED_SIZE,
																												152,
																												javax.swing.GroupLayout.PREFERRED_SIZE)
																										.addPreferredGap(
																												javax.swing.LayoutStyle.ComponentPlacement.RELATED,
																												321,
																												Short.MAX_VALUE))
																						.addGroup(
																								resultFrameLayout
																										.createSequentialGroup()
																										.addComponent(
																												jLabel28)
																										.addPreferredGap(
																												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												testWithSaved,
																												javax.swing.GroupLayout.DEFAULT_SIZE,
																												82,
																												Short.MAX_VALUE)
																										.addPreferredGap(
																												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												savedVFName,
																												javax.swing.GroupLayout.PREFERRED_SIZE,
																												228,
																												javax.swing.GroupLayout.PREFERRED_SIZE))))
														.addGroup(
																resultFrameLayout
																		.createSequentialGroup()
																		.addGap(46,
																				46,
																				46)
																		.addGroup(
																				resultFrameLayout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.TRAILING,
																								false)
																						.addComponent(
																								progressBar,
																								javax.swing.GroupLayout.Alignment.LEADING,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								sentenceProgressBar,
																								javax.swing.GroupLayout.Alignment.LEADING,
																								javax.swing.GroupLayout.DEFAULT_SIZE,
																								452,
																								Short.MAX_VALUE))))
										.addContainerGap()));
		// From top to bottom: the three run-field rows (18-pixel gaps), a 43-pixel gap, the row
		// with both buttons and the saved-file controls, the sentence bar, the overall bar, the
		// time row, the Results header, and finally the result area. Only the result area has
		// Short.MAX_VALUE as its maximum, so it takes up any extra height.
		resultFrameLayout
				.setVerticalGroup(resultFrameLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								resultFrameLayout
										.createSequentialGroup()
										.addGap(27, 27, 27)
										.addGroup(
												resultFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(
																trainTrajectories,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel13))
										.addGap(18, 18, 18)
										.addGroup(
												resultFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(
																trainRuns,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel14))
										.addGap(18, 18, 18)
										.addGroup(
												resultFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(
																testTrajectories,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel15))
										.addGap(43, 43, 43)
										.addGroup(
												resultFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel28)
														.addComponent(runButton)
														.addComponent(
																stopButton)
														.addComponent(
																testWithSaved)
														.addComponent(
																savedVFName,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(24, 24, 24)
										.addGroup(
												resultFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.CENTER)
														.addComponent(jLabel21)
														.addComponent(
																sentenceProgressBar,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												resultFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.CENTER)
														.addComponent(
																progressBar,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel22))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												resultFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.CENTER)
														.addComponent(
																timeRemaining)
														.addComponent(jLabel20))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												resultFrameLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel7)
														.addComponent(
																includeTraces))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												jScrollPane3,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												155, Short.MAX_VALUE)
										.addContainerGap()));

		jTabbedPane1.addTab("Run & Results", resultFrame);

		// The placeholder entry matches none of the startsWith checks in loadPreset, so loading it
		// only clears the saccadic-error checkbox. Each other entry matches exactly one branch,
		// and the "SaccadicError" variants reuse their base branch.
		preset.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {
				"[choose a preset...]", "Single Length",
				"Single Length SaccadicError", "Multiple Length",
				"Multiple Length SaccadicError", "Multiple Masked",
				"Multiple Masked SaccadicError" }));

		loadPreset.setText("Load");
		loadPreset.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				loadPresetActionPerformed(evt);
			}
		});

		jLabel24.setFont(new java.awt.Font("Lucida Grande", 0, 8));
		jLabel24.setText("build 100031");

		jLabel25.setText("   Jordan Reed (jreed@mail.example)");

		// The frame content has the title, preset combo and Load button in one row, the second
		// label below them, the tabbed pane filling the middle, and a small label at the bottom
		// right.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.TRAILING)
												.addComponent(jLabel24)
												.addComponent(
														jTabbedPane1,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														757, Short.MAX_VALUE))
								.addGap(18, 18, 18))
				.addGroup(
						layout.createSequentialGroup()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.TRAILING,
												false)
												.addComponent(
														jLabel25,
														javax.swing.GroupLayout.Alignment.LEADING,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
												.addGroup(
														javax.swing.GroupLayout.Alignment.LEADING,
														layout.createSequentialGroup()
																.addContainerGap()
																.addComponent(
																		jLabel1,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		304,
																		Short.MAX_VALUE)))
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(preset,
										0,
										361, Short.MAX_VALUE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(loadPreset).addGap(17, 17, 17)));
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addGap(23, 23, 23)
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel1)
												.addComponent(
														preset,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(loadPreset))
								.addGap(19, 19, 19)
								.addComponent(jLabel25)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jTabbedPane1,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										581, Short.MAX_VALUE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jLabel24)
								.addContainerGap()));

		// pack sizes the frame to the preferred size of the whole layout; the main layout gives
		// the tabbed pane a preferred 757 by 581 pixels.
		pack();
	}

	private void saccadicErrorActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Set by the worker thread and read by the Stop handler on the event thread; volatile makes
	 * each thread see the other's write. It holds null whenever no simulation started here is
	 * running.
	 */
	static volatile Simulate currentSimulation = null;

	/**
	 * Clearing savedValueFunction before starting is the only thing that separates a fresh
	 * Train&Test run from the Test path, which sets it instead; the file name field is cleared to
	 * match.
	 */
	private void runButtonActionPerformed(java.awt.event.ActionEvent evt) {
		savedValueFunction = null;
		resultBox
				.setText("% Running a new simulation; results will appear here...");
		savedVFName.setText("");
		startSimulation();

	}

	/**
	 * Starts and runs the simulation, and takes care of garbage-collection
	 */
	private void startSimulation() {
		// Requests a collection on the event thread before the new run allocates; System.gc is
		// only a hint to the JVM.
		System.gc();
		final GUI gui = this;
		// The whole run happens inside this Runnable on a new thread, so the event thread stays
		// free to repaint and to handle the Stop button while runGUISimulation works.
		Runnable simulation = new Runnable() {
			public void run() {
				Simulate s = new Simulate();
				// Published before the run starts so the Stop handler can reach this simulation
				// object.
				currentSimulation = s;
				s.runGUISimulation(gui);
				// Cleared after runGUISimulation returns. If runGUISimulation throws, this line
				// and the collection below are skipped, and currentSimulation keeps pointing at
				// the finished object.
				currentSimulation = null;
				System.err.println("Simulation ended.");
				System.err.println("Collecting garbage.");
				// Two collection requests one second apart, after the simulation reference is
				// dropped; an interrupt during the sleep is swallowed and the second request still
				// runs.
				System.gc();
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				System.err.println("Collecting garbage.");
				System.gc();
			}
		};
		// A plain non-daemon thread; the JVM does not exit while it runs unless the window is
		// closed, which calls System.exit.
		Thread t = new Thread(simulation);
		t.start();
	}

	private void learningRateActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void greedActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Stopping is cooperative: it only sets stopRequested on the current simulation and returns at
	 * once. When no simulation is running, the click does nothing.
	 */
	private void stopButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (currentSimulation != null)
			currentSimulation.stopRequested = true;
	}

	/**
	 * Fills the input fields for the selected preset. The checks are separate ifs tested by name
	 * prefix, so a name with two matching prefixes would run both branches, and the later branch
	 * would win for any field they both set. After the branches, the saccadic-error checkbox is
	 * set from whether the name contains "SaccadicError", which also clears it for presets without
	 * that word.
	 */
	private void loadPresetActionPerformed(java.awt.event.ActionEvent evt) {
		// The combo model is never empty and starts on its placeholder, so getSelectedItem returns
		// a non-null value here.
		String presetName = preset.getSelectedItem().toString();
		if (presetName.startsWith("Simplest Mask Test")) {
			// Each training line becomes one sequence of comma-separated entries, and an entry in
			// parentheses is a masked one, as the corpus-tab label describes; the test corpus uses
			// the same syntax.
			corpusTrain.setText("1,9,5\n1,9,9\n1,9,(5)\n1,9,(9)");
			corpusTest.setText("1,9,(9)");
			saccadicLatency.setText("3");
			saccadicMaxAmplitude.setText("10");
			learningRate.setText("0.6");
			greed.setText("0.5");
			discountFactor.setText("1.0");
			defaultReinforcement.setText("-1");
			wordRecognitionReinforcement.setText("10");
			wordRecognitionBase.setText("20");
			trainTrajectories.setText("60000");
			testTrajectories.setText("10");
			trainRuns.setText("6");
		}
		// Also taken by "Single Length SaccadicError". gaussianMultiplier and acuityEffect are
		// left as they were.
		if (presetName.startsWith("Single Length")) {
			// Trains on a single three-entry line and tests on one long line that repeats the same
			// entry, with 60000 trajectories per training sentence over 6 runs and 50 test
			// trajectories.
			corpusTrain.setText("1,9,9");
			corpusTest.setText("1,9,9,9,9,9,9,9,9,9,9,9,9,9,9");
			saccadicLatency.setText("3");
			saccadicMaxAmplitude.setText("10");
			learningRate.setText("0.6");
			greed.setText("0.5");
			discountFactor.setText("1.0");
			defaultReinforcement.setText("-1");
			wordRecognitionReinforcement.setText("10");
			wordRecognitionBase.setText("20");
			trainTrajectories.setText("60000");
			testTrajectories.setText("50");
			trainRuns.setText("6");
		}
		// Also taken by "Multiple Length SaccadicError". gaussianMultiplier and acuityEffect are
		// left as they were.
		if (presetName.startsWith("Multiple Length")) {
			// Four training lines, each a different mix of two entry values after the leading 1,
			// and one 14-entry test line that mixes the same two values.
			corpusTrain.setText("1,9,5,9\n1,9,5,5\n1,9,9,5\n1,5,9,9");
			corpusTest.setText("1,5,5,9,9,5,9,9,9,5,5,9,5,5");
			saccadicLatency.setText("3");
			saccadicMaxAmplitude.setText("10");
			learningRate.setText("0.6");
			greed.setText("0.5");
			discountFactor.setText("1.0");
			defaultReinforcement.setText("-1");
			wordRecognitionReinforcement.setText("10");
			wordRecognitionBase.setText("20");
			trainTrajectories.setText("60000");
			testTrajectories.setText("50");
			trainRuns.setText("6");
		}
		// Simple masked corpus
		if (presetName.startsWith("MultipleEven Masked")) {
			corpusTrain
					.setText("1,4,6,4\n" + "1,4,6,6\n" + "1,4,6,8\n"
							+ "1,4,8,4\n" + "1,4,8,6\n" + "1,4,8,8\n"
							+ "1,8,4,4\n" + "1,8,4,6\n" + "1,8,4,8\n"
							+ "1,8,6,4\n" + "1,8,6,8\n" + "1,8,8,4\n"
							+ "1,4,6,(4)\n" + "1,4,6,(6)\n" + "1,4,6,(8)\n"
							+ "1,4,8,(4)\n" + "1,4,8,(6)\n" + "1,4,8,(8)\n"
							+ "1,8,4,(4)\n" + "1,8,4,(6)\n" + "1,8,4,(8)\n"
							+ "1,8,6,(4)\n" + "1,8,6,(8)\n" + "1,8,8,(4)");
			corpusTest
					.setText("1,4,(4),8,(6),8,(4),6,(8),8,(8),6,(6),4,(4),(8),6,4,4,(6)");
			saccadicLatency.setText("4");
			saccadicMaxAmplitude.setText("10");
			learningRate.setText("0.7");
			greed.setText("0.7");
			gaussianMultiplier.setText("1");
			acuityEffect.setText("10");
			discountFactor.setText("1.0");
			defaultReinforcement.setText("-1");
			wordRecognitionReinforcement.setText("10");
			wordRecognitionBase.setText("20");
			trainTrajectories.setText("50000");
			testTrajectories.setText("50");
			trainRuns.setText("12");
		}
		// Also taken by "Multiple Masked SaccadicError". Unlike the length presets, this one also
		// sets gaussianMultiplier and acuityEffect, and it trains and tests on the same six lines.
		if (presetName.startsWith("Multiple Masked")) {
			// The three unmasked lines differ only in their third entry, and each masked line
			// wraps that same entry in parentheses, so the masked and unmasked versions of one
			// sequence can be compared in the results.
			corpusTrain.setText("1,9,5,5,9\n" + "1,9,7,5,9\n" + "1,9,9,5,9\n"
					+ "1,9,(5),5,9\n" + "1,9,(7),5,9\n" + "1,9,(9),5,9");
			corpusTest
					.setText("1,9,5,5,9\n" + "1,9,7,5,9\n" + "1,9,9,5,9\n"
							+ "1,9,(5),5,9\n" + "1,9,(7),5,9\n"
							+ "1,9,(9),5,9");
			// Compared with the length presets, this preset uses a higher saccadic latency (6
			// against 3), higher learning rate and greed (0.9 against 0.6 and 0.5), a lower
			// recognition base (15 against 20), and 1000 test trajectories instead of 50.
			saccadicLatency.setText("6");
			saccadicMaxAmplitude.setText("10");
			learningRate.setText("0.9");
			greed.setText("0.9");
			gaussianMultiplier.setText("0.1");
			acuityEffect.setText("10");
			discountFactor.setText("1.0");
			defaultReinforcement.setText("-1");
			wordRecognitionReinforcement.setText("10");
			wordRecognitionBase.setText("15");
			trainTrajectories.setText("50000");
			testTrajectories.setText("1000");
			trainRuns.setText("6");
		}
		if (presetName.startsWith("MultipleEven2 Masked")) {
			corpusTrain.setText("1,9,12,6,12\n" + "1,9,12,6,6\n"
					+ "1,9,12,12,6\n" + "1,9,6,12,12\n" + "1,9,12,6,(12)\n"
					+ "1,9,12,12,(6)\n" + "1,9,12,6,(6)\n" + "1,9,6,12,(12)");
			corpusTest.setText("1,9,6,(6),12,12,(6),(12),12,(12),6,(6),(12),6,6");
			saccadicLatency.setText("2");
			saccadicMaxAmplitude.setText("10");
			learningRate.setText("0.9");
			greed.setText("0.9");
			discountFactor.setText("1.0");
			defaultReinforcement.setText("-1");
			wordRecognitionReinforcement.setText("10");
			wordRecognitionBase.setText("20");
			trainTrajectories.setText("100000");
			testTrajectories.setText("200");
			trainRuns.setText("6");
		}
		if (presetName.startsWith("Sanity Check")) {
			corpusTrain.setText("1,5,9,5");
			corpusTest.setText("1,5,9,5");
			saccadicLatency.setText("3");
			saccadicMaxAmplitude.setText("10");
			learningRate.setText("0.6");
			greed.setText("0.5");
			discountFactor.setText("1.0");
			defaultReinforcement.setText("-1");
			wordRecognitionReinforcement.setText("10");
			wordRecognitionBase.setText("20");
			trainTrajectories.setText("60000");
			testTrajectories.setText("10");
			trainRuns.setText("6");
		}
		// setup saccadic error if needed
		if (presetName.contains("SaccadicError"))
			saccadicError.setSelected(true);
		else
			saccadicError.setSelected(false);
	}

	private void gaussianMultiplierActionPerformed(
			java.awt.event.ActionEvent evt) {
	}

	private void includeTracesActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void testWithSavedActionPerformed(java.awt.event.ActionEvent evt) {
		// The file name is taken as typed, relative to the working directory when it is not
		// absolute; an empty field makes FileInputStream throw, which the catch reports.
		String filename = savedVFName.getText();
		// The file is read as gzip, then as Java serialization. try-with-resources closes the
		// object stream first and then the file stream, whether reading succeeds or fails.
		try (FileInputStream file = new FileInputStream(filename);
				ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(file))) {
			// The filter is set before the first readObject, which is the last point Java allows
			// it. The pattern accepts classes directly in package aras (".*" leaves out
			// subpackages), classes in java and all of its subpackages (".**"), and rejects every
			// other class ("!*"). A rejected class makes readObject throw InvalidClassException,
			// which the catch reports.
			in.setObjectInputFilter(ObjectInputFilter.Config
					.createFilter("aras.*;java.**;!*"));
			// A stream whose top object is not a ValueFunction throws ClassCastException before
			// the assignment. In that case and whenever reading fails, savedValueFunction keeps
			// its previous value.
			savedValueFunction = (ValueFunction) in.readObject();
			// showMessageDialog is modal and blocks this handler, so the simulation does not start
			// until the user closes the dialog; a null history prints as the text "null".
			JOptionPane
					.showMessageDialog(
							this,
							"%--LOADED VALUE FUNCTION WITH THE FOLLOWING TRAINING HISTORY--\n"
									+ savedValueFunction.history);
			// Replaces the result text with the loaded history, so setReportText output from the
			// new run is appended after it. Unlike the Train&Test path, the file name stays in
			// savedVFName.
			resultBox
					.setText("%--LOADED VALUE FUNCTION WITH THE FOLLOWING TRAINING HISTORY--\n"
							+ savedValueFunction.history);
			// Runs with savedValueFunction already set, on the same worker-thread path as
			// Train&Test.
			startSimulation();
		} catch (Exception e) {
			// Every failure comes here: a missing file, non-gzip data, a rejected or unknown
			// class, or a wrong type. It is reported three ways (stack trace, stdout message,
			// dialog), and no simulation starts.
			e.printStackTrace();
			System.out.println(e.getMessage());
			JOptionPane.showMessageDialog(this,
					"Could not load saved value function " + filename + "\n"
							+ e.getMessage());
		}
	}

	/**
	 * Public so code outside this class can read it. It is null after Train&Test and holds the
	 * deserialized object after a successful Test, and it is replaced only by those two handlers.
	 */
	public ValueFunction savedValueFunction = null;

	/**
	 * The window is created and shown on the Swing event thread via invokeLater, as Swing
	 * requires; command-line arguments are ignored.
	 */
	public static void main(String args[]) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				new GUI().setVisible(true);
			}
		});
	}

	/**
	 * The public widgets are the parameter and progress fields that outside code reads or updates
	 * through this object. The private ones (labels, frames, scroll panes, and the preset and Test
	 * controls) are used only by the layout and handlers in this class.
	 */
	public javax.swing.JTextField acuityEffect;
	private javax.swing.JInternalFrame corpusFrame;
	public javax.swing.JTextArea corpusTest;
	public javax.swing.JTextArea corpusTrain;
	public javax.swing.JTextField defaultReinforcement;
	public javax.swing.JTextField discountFactor;
	public javax.swing.JTextField gaussianMultiplier;
	public javax.swing.JTextField greed;
	public javax.swing.JCheckBox includeTraces;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabel11;
	private javax.swing.JLabel jLabel12;
	private javax.swing.JLabel jLabel13;
	private javax.swing.JLabel jLabel14;
	private javax.swing.JLabel jLabel15;
	private javax.swing.JLabel jLabel16;
	private javax.swing.JLabel jLabel17;
	private javax.swing.JLabel jLabel18;
	private javax.swing.JLabel jLabel19;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel20;
	private javax.swing.JLabel jLabel21;
	private javax.swing.JLabel jLabel22;
	private javax.swing.JLabel jLabel23;
	private javax.swing.JLabel jLabel24;
	private javax.swing.JLabel jLabel25;
	private javax.swing.JLabel jLabel26;
	private javax.swing.JLabel jLabel27;
	private javax.swing.JLabel jLabel28;
	private javax.swing.JLabel jLabel29;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel30;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JScrollPane jScrollPane3;
	private javax.swing.JTabbedPane jTabbedPane1;
	public javax.swing.JTextField learningRate;
	private javax.swing.JButton loadPreset;
	/**
	 * Declared without a type argument, so getSelectedItem returns Object and loadPreset calls
	 * toString on it.
	 */
	private javax.swing.JComboBox preset;
	public javax.swing.JProgressBar progressBar;
	public javax.swing.JTextArea resultBox;
	private javax.swing.JInternalFrame resultFrame;
	private javax.swing.JInternalFrame rlFrame;
	public javax.swing.JButton runButton;
	public javax.swing.JCheckBox saccadicError;
	public javax.swing.JTextField saccadicLatency;
	public javax.swing.JTextField saccadicMaxAmplitude;
	/**
	 * Holds the file name for the Test button; Train&Test clears it, so after a fresh run it is
	 * empty until the user types a name.
	 */
	public javax.swing.JTextField savedVFName;
	public javax.swing.JComboBox segmenting;
	public javax.swing.JProgressBar sentenceProgressBar;
	private javax.swing.JInternalFrame simFrame;
	public javax.swing.JCheckBox spacesBetweenWords;
	public javax.swing.JButton stopButton;
	public javax.swing.JTextField testTrajectories;
	private javax.swing.JButton testWithSaved;
	private javax.swing.JLabel timeRemaining;
	public javax.swing.JTextField trainRuns;
	public javax.swing.JTextField trainTrajectories;
	public javax.swing.JTextField wordRecognitionBase;
	public javax.swing.JTextField wordRecognitionReinforcement;

	// End of variables declaration

	public void incrementProgress() {
		// Adds 100 to both bars on the event thread. With the JProgressBar default range of 0 to
		// 100, one call moves a bar from 0 straight to its maximum, and further calls are clamped
		// at 100. None of the setString texts here are drawn unless string painting is turned on,
		// which this class never does.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setIndeterminate(false);
				progressBar.setString("Simulation running");
				progressBar.setValue(progressBar.getValue() + 100);
				sentenceProgressBar.setValue(sentenceProgressBar.getValue() + 100);
			}
		});
	}

	/**
	 * Adds 1 to the overall bar and sets the sentence bar to an absolute value. With the default 0
	 * to 100 range, 100 calls fill the overall bar, and value 50 puts the sentence bar halfway.
	 * value is final so the Runnable can capture it.
	 */
	public void setSentenceProgress(final int value) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setIndeterminate(false);
				progressBar.setString("Simulation running");
				progressBar.setValue(progressBar.getValue() + 1);
				sentenceProgressBar.setValue(value);
			}
		});
	}

	/**
	 * Switches the overall bar to indeterminate animation and replaces the time estimate with a
	 * testing message; a later incrementProgress, setSentenceProgress or setProgressDone turns the
	 * animation off again.
	 */
	public void setProgressTesting() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setIndeterminate(true);
				progressBar.setString("Testing...");
				timeRemaining.setText("Testing...");
			}
		});
	}

	/**
	 * Resets the overall bar to 0 and clears the time label; the sentence bar keeps its last
	 * value.
	 */
	public void setProgressDone() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setIndeterminate(false);
				progressBar.setString("Simulation complete!");
				progressBar.setValue(0);
				timeRemaining.setText("");
			}
		});
	}

	/**
	 * timeRemaining is private, so this is the only way outside code can change the label. The
	 * text is shown exactly as given.
	 */
	public void setTimeRemaining(final String s) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				timeRemaining.setText(s);
			}
		});
	}

	/**
	 * Appends rather than replaces. invokeLater runs its tasks in the order they were posted, so
	 * text from consecutive calls appears in call order.
	 */
	public void setReportText(final String s) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Reads the whole current text, concatenates and sets it back, so each call copies
				// everything shown so far; the cost of one append grows with the length of the
				// accumulated output.
				resultBox.setText(resultBox.getText() + s);
			}
		});
	}
}
