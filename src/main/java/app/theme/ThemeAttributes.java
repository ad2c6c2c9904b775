/*
 * Holds fixed tables of integer ids as public static final int arrays, with int constants after
 * some of them that give positions inside those arrays. No logic runs here: a caller picks an
 * array and indexes it with a literal or with the matching constant, so
 * cardAttrIds[cardAttrIdsIndex3] yields 2130968667. Java inlines these compile-time constants into
 * every class that uses them, so changing one means rebuilding those classes. final fixes only the
 * array reference, so every reader shares one array object and sees any write to its entries.
 * Inserting, removing or reordering an entry shifts the position that every later constant points
 * at.
 */
package app.theme;

/**
 * Attribute id arrays, some followed by the index constants of their entries.
 */
public final class ThemeAttributes {

	/**
	 * 29 ids in ascending order, the order every array in this class keeps. No index constants
	 * follow this one, so users index it by literal position, and an id inserted here silently
	 * moves every later position.
	 */
	public static final int[] sharedAttrIds = new int[] {
		2130968658, 2130968665, 2130968666, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876,
		2130968877, 2130968965, 2130968983, 2130968984, 2130969018, 2130969137, 2130969144, 2130969150,
		2130969151, 2130969155, 2130969172, 2130969195, 2130969317, 2130969443, 2130969491, 2130969500,
		2130969501, 2130969618, 2130969622, 2130969752, 2130969766
	};

	/**
	 * One-entry array, so 0 is its only valid index. Its id, 16842931, also opens attrIdsQ1,
	 * attrIdsK2 and attrIdsG4b, but each of those is a separate array object.
	 */
	public static final int[] attrIdsB = new int[] {
		16842931
	};

	/**
	 * Single id 16843071, which is also entry 0 of attrIdsG0 and appears inside shapeAttrIds,
	 * coordinatorAttrIds and others; only index 0 is valid.
	 */
	public static final int[] boolAttrIds = new int[] {
		16843071
	};

	/**
	 * Empty array of length 0: any indexed read, even at 0, throws ArrayIndexOutOfBoundsException,
	 * while a loop over it runs zero times.
	 */
	public static final int[] attrIdsD = new int[] {
	};

	/**
	 * Six ids at positions 0 to 5. Every id except 2130968809 also appears in sharedAttrIds,
	 * though at different positions, so an index from one array does not carry over to the other.
	 */
	public static final int[] buttonAttrIds = new int[] {
		2130968658, 2130968665, 2130968809, 2130969137, 2130969622, 2130969766
	};

	/**
	 * Two ids at positions 0 and 1, with no constants naming them.
	 */
	public static final int[] attrIdsF = new int[] {
		2130969043, 2130969178
	};

	/**
	 * Eight ids with no named positions; its single small id comes first, as the ascending order
	 * requires.
	 */
	public static final int[] attrIdsG = new int[] {
		16842994, 2130968726, 2130968729, 2130969306, 2130969307, 2130969438, 2130969565, 2130969571
	};

	/**
	 * Holds the same six ids in the same order as attrIdsW5, yet it is a distinct object, so
	 * writing an entry here leaves attrIdsW5 unchanged.
	 */
	public static final int[] colorAttrIds = new int[] {
		16843036, 16843156, 16843157, 16843158, 16843532, 16843533
	};

	/**
	 * Two ids; the second, 16843161, is also the first entry of attrIdsJ and the only entry of
	 * attrIdsX5.
	 */
	public static final int[] attrIdsI = new int[] {
		16842960, 16843161
	};

	/**
	 * Four ids at positions 0 to 3, with no named positions; entry 0 repeats attrIdsI[1].
	 */
	public static final int[] attrIdsJ = new int[] {
		16843161, 16843849, 16843850, 16843851
	};

	/**
	 * Eight ids, and the constants below name every position, so attrIdsK[attrIdsKIndex3] reads
	 * 2130969018, an id also found in sharedAttrIds and chipAttrIds.
	 */
	public static final int[] attrIdsK = new int[] {
		16842964, 16843919, 16844096, 2130969018, 2130969044, 2130969296, 2130969297, 2130969608
	};

	// Indices into attrIdsK.
	public static final int attrIdsKIndex0 = 0;
	public static final int attrIdsKIndex1 = 1;
	public static final int attrIdsKIndex2 = 2;
	public static final int attrIdsKIndex3 = 3;
	public static final int attrIdsKIndex4 = 4;
	public static final int attrIdsKIndex5 = 5;
	public static final int attrIdsKIndex6 = 6;
	/**
	 * Last valid position of the eight-entry array; it reads 2130969608, and index 8 would
	 * overflow.
	 */
	public static final int attrIdsKIndex7 = 7;

	/**
	 * Four ids with no constants naming their positions.
	 */
	public static final int[] attrIdsT = new int[] {
		2130969599, 2130969600, 2130969604, 2130969605
	};

	/**
	 * Three ids, each named by the constants 0 to 2 below; attrIdsU[attrIdsUIndex2] reads
	 * 2130969294.
	 */
	public static final int[] attrIdsU = new int[] {
		2130969292, 2130969293, 2130969294
	};

	// Indices into attrIdsU.
	public static final int attrIdsUIndex0 = 0;
	public static final int attrIdsUIndex1 = 1;
	public static final int attrIdsUIndex2 = 2;

	/**
	 * A second empty array. The out-of-bounds rule above applies to every index here too.
	 */
	public static final int[] attrIdsY = new int[] {
	};

	/**
	 * Four ids, one small and three large, with no named positions.
	 */
	public static final int[] dimensionAttrIds = new int[] {
		16843033, 2130969589, 2130969750, 2130969751
	};

	/**
	 * Four ids with no named positions; its last three are consecutive, 2130969746 to 2130969748.
	 */
	public static final int[] drawableAttrIds = new int[] {
		16843074, 2130969746, 2130969747, 2130969748
	};

	/**
	 * Seven ids; entry 0, 16842804, also opens textAppearanceAttrIds, attrIdsI0, attrIdsO4,
	 * attrIdsH7 and attrIdsM7.
	 */
	public static final int[] layoutAttrIds = new int[] {
		16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
	};

	/**
	 * 22 ids. 2130969112, 2130969121, 2130969663 and 2130969719 reappear as the last four entries
	 * of attrIdsD5, which puts them at different positions there than here.
	 */
	public static final int[] textAppearanceAttrIds = new int[] {
		16842804, 2130968652, 2130968653, 2130968654, 2130968655, 2130968656, 2130968999, 2130969000,
		2130969001, 2130969002, 2130969004, 2130969005, 2130969006, 2130969007, 2130969022, 2130969076,
		2130969112, 2130969121, 2130969221, 2130969299, 2130969663, 2130969719
	};

	/**
	 * No index constants follow this long list, so any caller reads it by literal position;
	 * inserting one id shifts every position after it.
	 */
	public static final int[] viewAttrIds = new int[] {
		16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
		2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
		2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
		2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
		2130968609, 2130968610, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618, 2130968651,
		2130968699, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968730, 2130968731,
		2130968757, 2130968768, 2130968822, 2130968823, 2130968824, 2130968826, 2130968827, 2130968828,
		2130968829, 2130968847, 2130968849, 2130968859, 2130968887, 2130968979, 2130968980, 2130968981,
		2130968986, 2130968991, 2130969011, 2130969012, 2130969015, 2130969016, 2130969017, 2130969150,
		2130969166, 2130969302, 2130969303, 2130969304, 2130969305, 2130969308, 2130969309, 2130969310,
		2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969468, 2130969469,
		2130969470, 2130969490, 2130969492, 2130969511, 2130969513, 2130969514, 2130969515, 2130969539,
		2130969540, 2130969541, 2130969542, 2130969581, 2130969582, 2130969629, 2130969686, 2130969688,
		2130969689, 2130969690, 2130969692, 2130969693, 2130969694, 2130969695, 2130969707, 2130969708,
		2130969769, 2130969770, 2130969772, 2130969773, 2130969808, 2130969822, 2130969823, 2130969824,
		2130969825, 2130969826, 2130969827, 2130969828, 2130969829, 2130969830, 2130969831
	};

	/**
	 * Twelve ids at positions 0 to 11, with no named positions.
	 */
	public static final int[] toolbarAttrIds = new int[] {
		2130968659, 2130968669, 2130968670, 2130968672, 2130968673, 2130968674, 2130969152, 2130969153,
		2130969370, 2130969449, 2130969806, 2130969807
	};

	/**
	 * Nine ids, one small id first and then eight large ones.
	 */
	public static final int[] tabLayoutAttrIds = new int[] {
		16843065, 2130969142, 2130969173, 2130969382, 2130969558, 2130969560, 2130969781, 2130969784,
		2130969789
	};

	/**
	 * 16 ids at positions 0 to 15; 2130969018 at position 1 also appears in sharedAttrIds and
	 * attrIdsK.
	 */
	public static final int[] chipAttrIds = new int[] {
		2130968667, 2130969018, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066,
		2130969067, 2130969145, 2130969378, 2130969442, 2130969461, 2130969463, 2130969464, 2130969525
	};

	/**
	 * Two ids; 16843072 also sits at position 1 of attrIdsG0.
	 */
	public static final int[] attrIdsH = new int[] {
		16843072, 2130969189
	};

	/**
	 * 22 ids, but the constants below stop at index 20, so position 21 (2130969554) has no name.
	 * Positions 20 and 21 hold the same two ids as the Shape array, in the same order.
	 */
	public static final int[] cardAttrIds = new int[] {
		16843039, 16843040, 16843840, 2130968667, 2130968681, 2130968682, 2130968683, 2130968684,
		2130968685, 2130968687, 2130968688, 2130968689, 2130969129, 2130969322, 2130969323, 2130969324,
		2130969461, 2130969463, 2130969464, 2130969467, 2130969546, 2130969554
	};

	// Indices into cardAttrIds.
	public static final int cardAttrIdsIndex0 = 0;
	public static final int cardAttrIdsIndex1 = 1;
	public static final int cardAttrIdsIndex2 = 2;
	public static final int cardAttrIdsIndex3 = 3;
	/**
	 * Reads 2130968667, the first large id after the three small leading ones.
	 */
	public static final int cardAttrIdsIndex4 = 4;
	public static final int cardAttrIdsIndex5 = 5;
	public static final int cardAttrIdsIndex6 = 6;
	public static final int cardAttrIdsIndex7 = 7;
	public static final int cardAttrIdsIndex8 = 8;
	public static final int cardAttrIdsIndex9 = 9;
	public static final int cardAttrIdsIndex10 = 10;
	public static final int cardAttrIdsIndex11 = 11;
	public static final int cardAttrIdsIndex12 = 12;
	public static final int cardAttrIdsIndex13 = 13;
	public static final int cardAttrIdsIndex14 = 14;
	public static final int cardAttrIdsIndex15 = 15;
	public static final int cardAttrIdsIndex16 = 16;
	public static final int cardAttrIdsIndex17 = 17;
	public static final int cardAttrIdsIndex18 = 18;
	public static final int cardAttrIdsIndex19 = 19;
	/**
	 * Highest named position; it reads 2130969546, which is also Shape entry 0.
	 */
	public static final int cardAttrIdsIndex20 = 20;

	/**
	 * Single id; only index 0 is valid.
	 */
	public static final int[] attrIdsE0 = new int[] {
		2130968619
	};

	public static final int[] attrIdsF0 = new int[] {
		2130969510, 2130969557
	};

	/**
	 * 13 ids. Its first two, 16843071 and 16843072, are the lone id of boolAttrIds and the first
	 * id of attrIdsH.
	 */
	public static final int[] attrIdsG0 = new int[] {
		16843071, 16843072, 2130968734, 2130968735, 2130968736, 2130968738, 2130968739, 2130968740,
		2130968878, 2130968879, 2130968881, 2130968882, 2130968884
	};

	/**
	 * Four ids; the last three are consecutive, 2130968754 to 2130968756.
	 */
	public static final int[] attrIdsH0 = new int[] {
		16843016, 2130968754, 2130968755, 2130968756
	};

	/**
	 * 42 ids. The constants below name each position from 0 to 41 except 38, which holds
	 * 2130969554. Positions 37 and 38 repeat the two Shape ids.
	 */
	public static final int[] attrIdsI0 = new int[] {
		16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968760, 2130968761,
		2130968765, 2130968766, 2130968769, 2130968770, 2130968771, 2130968773, 2130968774, 2130968775,
		2130968776, 2130968777, 2130968778, 2130968779, 2130968784, 2130968785, 2130968786, 2130968788,
		2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130969033,
		2130969143, 2130969156, 2130969160, 2130969528, 2130969546, 2130969554, 2130969562, 2130969709,
		2130969725
	};

	// Indices into attrIdsI0.
	public static final int attrIdsI0Index0 = 0;
	public static final int attrIdsI0Index1 = 1;
	public static final int attrIdsI0Index2 = 2;
	public static final int attrIdsI0Index3 = 3;
	public static final int attrIdsI0Index4 = 4;
	public static final int attrIdsI0Index5 = 5;
	public static final int attrIdsI0Index6 = 6;
	public static final int attrIdsI0Index7 = 7;
	/**
	 * Reads 2130968761, the second large id, following seven small ones.
	 */
	public static final int attrIdsI0Index8 = 8;
	public static final int attrIdsI0Index9 = 9;
	public static final int attrIdsI0Index10 = 10;
	public static final int attrIdsI0Index11 = 11;
	public static final int attrIdsI0Index12 = 12;
	public static final int attrIdsI0Index13 = 13;
	public static final int attrIdsI0Index14 = 14;
	public static final int attrIdsI0Index15 = 15;
	public static final int attrIdsI0Index16 = 16;
	public static final int attrIdsI0Index17 = 17;
	public static final int attrIdsI0Index18 = 18;
	public static final int attrIdsI0Index19 = 19;
	public static final int attrIdsI0Index20 = 20;
	public static final int attrIdsI0Index21 = 21;
	public static final int attrIdsI0Index22 = 22;
	public static final int attrIdsI0Index23 = 23;
	public static final int attrIdsI0Index24 = 24;
	public static final int attrIdsI0Index25 = 25;
	public static final int attrIdsI0Index26 = 26;
	public static final int attrIdsI0Index27 = 27;
	public static final int attrIdsI0Index28 = 28;
	public static final int attrIdsI0Index29 = 29;
	public static final int attrIdsI0Index30 = 30;
	public static final int attrIdsI0Index31 = 31;
	public static final int attrIdsI0Index32 = 32;
	public static final int attrIdsI0Index33 = 33;
	public static final int attrIdsI0Index34 = 34;
	public static final int attrIdsI0Index35 = 35;
	public static final int attrIdsI0Index36 = 36;
	public static final int attrIdsI0Index37 = 37;
	/**
	 * Numbering jumps from 37 to 39 here, so position 38 can be read only with the literal 38.
	 */
	public static final int attrIdsI0Index39 = 39;
	public static final int attrIdsI0Index40 = 40;
	/**
	 * Last position of the 42-entry array; it reads 2130969725.
	 */
	public static final int attrIdsI0Index41 = 41;

	/**
	 * Seven ids; 2130969543 and 2130969573 also appear in attrIdsR3, at positions 1 and 2 there.
	 */
	public static final int[] attrIdsY0 = new int[] {
		2130968759, 2130968780, 2130968781, 2130968782, 2130969543, 2130969572, 2130969573
	};

	/**
	 * Three ids with no named positions.
	 */
	public static final int[] attrIdsZ0 = new int[] {
		2130969174, 2130969176, 2130969177
	};

	/**
	 * Two ids; the constants below name both positions.
	 */
	public static final int[] attrIdsA1 = new int[] {
		2130968798, 2130968801
	};

	// Indices into attrIdsA1.
	public static final int attrIdsA1Index0 = 0;
	public static final int attrIdsA1Index1 = 1;

	/**
	 * Three ids, all named below; the middle id, 2130969353, is also the only entry of attrIdsM4.
	 */
	public static final int[] attrIdsD1 = new int[] {
		2130968799, 2130969353, 2130969544
	};

	// Indices into attrIdsD1.
	public static final int attrIdsD1Index0 = 0;
	public static final int attrIdsD1Index1 = 1;
	public static final int attrIdsD1Index2 = 2;

	/**
	 * 24 ids, and constants 0 to 23 name each one. For example, attrIdsH1[attrIdsH1Index18] reads
	 * 2130969752, an id also listed in sharedAttrIds.
	 */
	public static final int[] attrIdsH1 = new int[] {
		2130968813, 2130968814, 2130968815, 2130968885, 2130969046, 2130969047, 2130969048, 2130969049,
		2130969050, 2130969051, 2130969052, 2130969053, 2130969060, 2130969123, 2130969373, 2130969534,
		2130969536, 2130969609, 2130969752, 2130969754, 2130969755, 2130969762, 2130969765, 2130969768
	};

	// Indices into attrIdsH1.
	public static final int attrIdsH1Index0 = 0;
	public static final int attrIdsH1Index1 = 1;
	public static final int attrIdsH1Index2 = 2;
	public static final int attrIdsH1Index3 = 3;
	public static final int attrIdsH1Index4 = 4;
	public static final int attrIdsH1Index5 = 5;
	public static final int attrIdsH1Index6 = 6;
	public static final int attrIdsH1Index7 = 7;
	public static final int attrIdsH1Index8 = 8;
	public static final int attrIdsH1Index9 = 9;
	public static final int attrIdsH1Index10 = 10;
	public static final int attrIdsH1Index11 = 11;
	public static final int attrIdsH1Index12 = 12;
	public static final int attrIdsH1Index13 = 13;
	public static final int attrIdsH1Index14 = 14;
	public static final int attrIdsH1Index15 = 15;
	public static final int attrIdsH1Index16 = 16;
	public static final int attrIdsH1Index17 = 17;
	public static final int attrIdsH1Index18 = 18;
	public static final int attrIdsH1Index19 = 19;
	public static final int attrIdsH1Index20 = 20;
	public static final int attrIdsH1Index21 = 21;
	public static final int attrIdsH1Index22 = 22;
	/**
	 * Last position of the 24-entry array; it reads 2130969768.
	 */
	public static final int attrIdsH1Index23 = 23;

	/**
	 * Two ids, both named by the constants below.
	 */
	public static final int[] attrIdsG1 = new int[] {
		2130969230, 2130969231
	};

	// Indices into attrIdsG1.
	public static final int attrIdsG1Index0 = 0;
	public static final int attrIdsG1Index1 = 1;

	/**
	 * Five ids with no named positions; 16843173 at position 0 also opens attrIdsA2.
	 */
	public static final int[] attrIdsJ1 = new int[] {
		16843173, 16843551, 16844359, 2130968620, 2130969217
	};

	/**
	 * Four ids. Its first two, 16843015 and 2130968723, also open attrIdsQ3, and 2130968732 is
	 * attrIdsD4[0].
	 */
	public static final int[] attrIdsK1 = new int[] {
		16843015, 2130968723, 2130968732, 2130968733
	};

	/**
	 * No constants follow. Most of its ids also appear in coordinatorAttrIds and attrIdsO1, but
	 * the small ids at the front differ, so the same id sits at different positions in each.
	 */
	public static final int[] shapeAttrIds = new int[] {
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
		16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
		16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968623, 2130968624,
		2130968676, 2130968677, 2130968678, 2130968753, 2130968867, 2130968868, 2130968998, 2130969092,
		2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100,
		2130969101, 2130969102, 2130969103, 2130969104, 2130969106, 2130969107, 2130969108, 2130969109,
		2130969110, 2130969133, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237,
		2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245,
		2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253,
		2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261,
		2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269,
		2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
		2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286,
		2130969287, 2130969290, 2130969295, 2130969432, 2130969433, 2130969476, 2130969483, 2130969488,
		2130969505, 2130969506, 2130969507, 2130969792, 2130969794, 2130969796, 2130969813
	};

	/**
	 * Shares its long run of large ids with shapeAttrIds, but it carries a different set of small
	 * ids in front, so an index taken from one array reads a different id in the other.
	 */
	public static final int[] coordinatorAttrIds = new int[] {
		16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
		16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
		16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968676, 2130968677, 2130968678,
		2130968753, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968864, 2130968867,
		2130968868, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098,
		2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969106, 2130969107,
		2130969108, 2130969109, 2130969110, 2130969133, 2130969224, 2130969232, 2130969233, 2130969234,
		2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242,
		2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250,
		2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258,
		2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266,
		2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274,
		2130969275, 2130969276, 2130969277, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283,
		2130969284, 2130969285, 2130969286, 2130969287, 2130969290, 2130969291, 2130969295
	};

	/**
	 * Two ids with no named positions.
	 */
	public static final int[] attrIdsN1 = new int[] {
		2130968870, 2130969487
	};

	/**
	 * Close to shapeAttrIds, with 16843189 and 16843190 added among the small ids, which shifts
	 * every later position compared with that array.
	 */
	public static final int[] attrIdsO1 = new int[] {
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
		16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
		16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
		2130968623, 2130968624, 2130968676, 2130968677, 2130968678, 2130968753, 2130968863, 2130968867,
		2130968868, 2130968978, 2130968998, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096,
		2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104,
		2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969133, 2130969232, 2130969233,
		2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241,
		2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249,
		2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258,
		2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266,
		2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969274, 2130969275,
		2130969276, 2130969277, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
		2130969285, 2130969286, 2130969287, 2130969290, 2130969295, 2130969432, 2130969433, 2130969476,
		2130969483, 2130969488, 2130969507, 2130969794, 2130969796
	};

	/**
	 * Two ids at positions 0 and 1.
	 */
	public static final int[] attrIdsP1 = new int[] {
		2130969216, 2130969607
	};

	/**
	 * Seven ids; entry 0 is the lone id of attrIdsB.
	 */
	public static final int[] attrIdsQ1 = new int[] {
		16842931, 2130969227, 2130969228, 2130969229, 2130969278, 2130969288, 2130969289
	};

	/**
	 * Eleven ids with no named positions.
	 */
	public static final int[] attrIdsR1 = new int[] {
		2130968632, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968966,
		2130968967, 2130968968, 2130969380
	};

	/**
	 * Eight ids at positions 0 to 7.
	 */
	public static final int[] attrIdsS1 = new int[] {
		2130968630, 2130968631, 2130968675, 2130968821, 2130969003, 2130969128, 2130969580, 2130969731
	};

	/**
	 * Single id 2130969018, which recurs in many arrays here, such as sharedAttrIds, attrIdsK and
	 * actionBarAttrIds.
	 */
	public static final int[] attrIdsT1 = new int[] {
		2130969018
	};

	/**
	 * Six ids; 2130969018 sits at position 1.
	 */
	public static final int[] attrIdsU1 = new int[] {
		2130968812, 2130969018, 2130969054, 2130969143, 2130969562, 2130969566
	};

	/**
	 * Two ids, both named below; entry 0 equals the lone entry of attrIdsO2.
	 */
	public static final int[] attrIdsV1 = new int[] {
		2130968679, 2130968680
	};

	// Indices into attrIdsV1.
	public static final int attrIdsV1Index0 = 0;
	public static final int attrIdsV1Index1 = 1;

	/**
	 * 17 ids. Constants name positions 0 to 12, 15 and 16; positions 13 and 14 hold the Shape pair
	 * 2130969546 and 2130969554 and have no name.
	 */
	public static final int[] attrIdsY1 = new int[] {
		16842766, 2130968667, 2130968668, 2130968698, 2130969018, 2130969033, 2130969068, 2130969069,
		2130969143, 2130969154, 2130969372, 2130969497, 2130969528, 2130969546, 2130969554, 2130969562,
		2130969803
	};

	// Indices into attrIdsY1.
	public static final int attrIdsY1Index0 = 0;
	public static final int attrIdsY1Index1 = 1;
	public static final int attrIdsY1Index2 = 2;
	public static final int attrIdsY1Index3 = 3;
	public static final int attrIdsY1Index4 = 4;
	public static final int attrIdsY1Index5 = 5;
	public static final int attrIdsY1Index6 = 6;
	public static final int attrIdsY1Index7 = 7;
	public static final int attrIdsY1Index8 = 8;
	public static final int attrIdsY1Index9 = 9;
	public static final int attrIdsY1Index10 = 10;
	public static final int attrIdsY1Index11 = 11;
	public static final int attrIdsY1Index12 = 12;
	/**
	 * Numbering resumes at 15, which reads 2130969562, after the unnamed positions 13 and 14.
	 */
	public static final int attrIdsY1Index15 = 15;
	public static final int attrIdsY1Index16 = 16;

	/**
	 * Single id 2130968679, the same value as attrIdsV1[0]; only index 0 is valid.
	 */
	public static final int[] attrIdsO2 = new int[] {
		2130968679
	};

	// Index into attrIdsO2.
	public static final int attrIdsO2Index0 = 0;

	/**
	 * Two ids with no named positions.
	 */
	public static final int[] attrIdsQ2 = new int[] {
		2130969206, 2130969300
	};

	/**
	 * Seven consecutive ids, 2130969113 to 2130969119, so position n holds 2130969113 + n.
	 */
	public static final int[] attrIdsR2 = new int[] {
		2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119
	};

	/**
	 * Ten ids, five small and five large.
	 */
	public static final int[] attrIdsS2 = new int[] {
		16844082, 16844083, 16844095, 16844143, 16844144, 2130969111, 2130969120, 2130969121, 2130969122,
		2130969801
	};

	/**
	 * Three ids, each named by the constants below.
	 */
	public static final int[] attrIdsT2 = new int[] {
		16843017, 16843264, 2130969124
	};

	// Indices into attrIdsT2.
	public static final int attrIdsT2Index0 = 0;
	public static final int attrIdsT2Index1 = 1;
	public static final int attrIdsT2Index2 = 2;

	/**
	 * Three ids. attrIdsY2 drops the middle one, so index 1 reads 16842960 here but 16842961
	 * there.
	 */
	public static final int[] attrIdsX2 = new int[] {
		16842755, 16842960, 16842961
	};

	public static final int[] attrIdsY2 = new int[] {
		16842755, 16842961
	};

	/**
	 * Twelve ids, nine of them in the lower range.
	 */
	public static final int[] attrIdsZ2 = new int[] {
		16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
		16844049, 16844050, 16844051
	};

	/**
	 * Two ids; the first is also attrIdsJ1[0].
	 */
	public static final int[] attrIdsA2 = new int[] {
		16843173, 16844052
	};

	/**
	 * 14 ids with no named positions.
	 */
	public static final int[] attrIdsB2 = new int[] {
		2130968622, 2130968695, 2130968717, 2130968886, 2130968956, 2130969167, 2130969168, 2130969169,
		2130969170, 2130969459, 2130969530, 2130969531, 2130969532, 2130969815
	};

	/**
	 * Seven ids, identical in order to cardAttrIds positions 13 to 19, so index k here matches
	 * index k + 13 there.
	 */
	public static final int[] attrIdsC2 = new int[] {
		2130969322, 2130969323, 2130969324, 2130969461, 2130969463, 2130969464, 2130969467
	};

	/**
	 * 19 ids, twelve small and seven large, with no named positions.
	 */
	public static final int[] attrIdsD2 = new int[] {
		16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
		16843560, 16843770, 16843840, 2130968958, 2130969126, 2130969432, 2130969434, 2130969792, 2130969794,
		2130969796
	};

	/**
	 * Its first 16 ids match attrIdsG2, but position 16 differs: 2130969817 here and 2130969816
	 * there.
	 */
	public static final int[] attrIdsE2 = new int[] {
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
		16843840, 2130968958, 2130969126, 2130969432, 2130969434, 2130969794, 2130969796, 2130969817,
		2130969818, 2130969819, 2130969820, 2130969821
	};

	/**
	 * Twelve ids at positions 0 to 11.
	 */
	public static final int[] attrIdsF2 = new int[] {
		2130968958, 2130968998, 2130969126, 2130969214, 2130969434, 2130969476, 2130969478, 2130969479,
		2130969480, 2130969481, 2130969574, 2130969794
	};

	/**
	 * Ends with the consecutive run 2130969816 to 2130969820, one lower at each step than the tail
	 * of attrIdsE2.
	 */
	public static final int[] attrIdsG2 = new int[] {
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
		16843840, 2130968958, 2130969126, 2130969432, 2130969434, 2130969794, 2130969796, 2130969816,
		2130969817, 2130969818, 2130969819, 2130969820
	};

	/**
	 * 13 ids with no named positions.
	 */
	public static final int[] attrIdsH2 = new int[] {
		2130969126, 2130969434, 2130969435, 2130969436, 2130969451, 2130969453, 2130969454, 2130969798,
		2130969799, 2130969800, 2130969810, 2130969811, 2130969812
	};

	/**
	 * Another long list without constants that shares much with shapeAttrIds, with the ids at
	 * different positions.
	 */
	public static final int[] attrIdsI2 = new int[] {
		16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
		2130968676, 2130968677, 2130968678, 2130968753, 2130968867, 2130968868, 2130969133, 2130969232,
		2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240,
		2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248,
		2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
		2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264,
		2130969265, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273,
		2130969274, 2130969275, 2130969276, 2130969277, 2130969279, 2130969280, 2130969281, 2130969282,
		2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969290, 2130969295, 2130969371,
		2130969375, 2130969381, 2130969385
	};

	/**
	 * Nine ids, five small and four large.
	 */
	public static final int[] attrIdsJ2 = new int[] {
		16842927, 16842948, 16843046, 16843047, 16843048, 2130968984, 2130968989, 2130969376, 2130969561
	};

	/**
	 * Four small ids; entry 0 is the lone id of attrIdsB.
	 */
	public static final int[] attrIdsK2 = new int[] {
		16842931, 16842996, 16842997, 16843137
	};

	/**
	 * Two ids at positions 0 and 1.
	 */
	public static final int[] attrIdsL2 = new int[] {
		2130969171, 2130969175
	};

	/**
	 * Two small ids with no named positions.
	 */
	public static final int[] attrIdsM2 = new int[] {
		16843436, 16843437
	};

	/**
	 * Four consecutive ids, 2130968660 to 2130968663.
	 */
	public static final int[] attrIdsN2 = new int[] {
		2130968660, 2130968661, 2130968662, 2130968663
	};

	/**
	 * Six consecutive ids, 2130969325 to 2130969330.
	 */
	public static final int[] attrIdsO2b = new int[] {
		2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330
	};

	/**
	 * Six ids, each named by the constants below.
	 */
	public static final int[] attrIdsP2 = new int[] {
		16843296, 16843916, 2130969567, 2130969568, 2130969569, 2130969570
	};

	// Indices into attrIdsP2.
	public static final int attrIdsP2Index0 = 0;
	public static final int attrIdsP2Index1 = 1;
	public static final int attrIdsP2Index2 = 2;
	public static final int attrIdsP2Index3 = 3;
	public static final int attrIdsP2Index4 = 4;
	public static final int attrIdsP2Index5 = 5;

	/**
	 * 22 ids. The constants below skip 17 and 18, which hold the Shape pair 2130969546 and
	 * 2130969554. Positions 1 to 4 hold the same ids as attrIdsE3 positions 0 to 3.
	 */
	public static final int[] actionBarAttrIds = new int[] {
		16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968667, 2130968668, 2130968894,
		2130969018, 2130969155, 2130969157, 2130969158, 2130969159, 2130969161, 2130969162, 2130969528,
		2130969546, 2130969554, 2130969610, 2130969611, 2130969767
	};

	// Indices into actionBarAttrIds.
	public static final int actionBarAttrIdsIndex0 = 0;
	public static final int actionBarAttrIdsIndex1 = 1;
	public static final int actionBarAttrIdsIndex2 = 2;
	public static final int actionBarAttrIdsIndex3 = 3;
	public static final int actionBarAttrIdsIndex4 = 4;
	public static final int actionBarAttrIdsIndex5 = 5;
	public static final int actionBarAttrIdsIndex6 = 6;
	public static final int actionBarAttrIdsIndex7 = 7;
	public static final int actionBarAttrIdsIndex8 = 8;
	public static final int actionBarAttrIdsIndex9 = 9;
	public static final int actionBarAttrIdsIndex10 = 10;
	public static final int actionBarAttrIdsIndex11 = 11;
	public static final int actionBarAttrIdsIndex12 = 12;
	public static final int actionBarAttrIdsIndex13 = 13;
	public static final int actionBarAttrIdsIndex14 = 14;
	public static final int actionBarAttrIdsIndex15 = 15;
	public static final int actionBarAttrIdsIndex16 = 16;
	/**
	 * Numbering jumps from 16 to 19 here, so the ids at 17 and 18 can be read only with literals.
	 */
	public static final int actionBarAttrIdsIndex19 = 19;
	public static final int actionBarAttrIdsIndex20 = 20;
	/**
	 * Last position of the 22-entry array; it reads 2130969767.
	 */
	public static final int actionBarAttrIdsIndex21 = 21;

	/**
	 * Three ids, all named below.
	 */
	public static final int[] attrIdsR3 = new int[] {
		2130968758, 2130969543, 2130969573
	};

	// Indices into attrIdsR3.
	public static final int attrIdsR3Index0 = 0;
	public static final int attrIdsR3Index1 = 1;
	public static final int attrIdsR3Index2 = 2;

	/**
	 * Ten ids. The constants cover positions 1 to 4 and 6 to 9, so position 0 (16843277) and
	 * position 5 (2130969448) have no name.
	 */
	public static final int[] attrIdsV3 = new int[] {
		16843277, 2130968969, 2130968970, 2130968971, 2130968972, 2130969448, 2130969512, 2130969832,
		2130969833, 2130969834
	};

	// Indices into attrIdsV3.
	public static final int attrIdsV3Index1 = 1;
	public static final int attrIdsV3Index2 = 2;
	public static final int attrIdsV3Index3 = 3;
	public static final int attrIdsV3Index4 = 4;
	/**
	 * Jumps from 4 to 6, leaving position 5 without a name.
	 */
	public static final int attrIdsV3Index6 = 6;
	public static final int attrIdsV3Index7 = 7;
	public static final int attrIdsV3Index8 = 8;
	public static final int attrIdsV3Index9 = 9;

	/**
	 * Ten ids, each named. Index 0 here reads the same id as actionBarAttrIds index 1, an offset
	 * of one.
	 */
	public static final int[] attrIdsE3 = new int[] {
		16843191, 16843192, 16843193, 16843194, 2130969187, 2130969199, 2130969200, 2130969207,
		2130969208, 2130969212
	};

	// Indices into attrIdsE3.
	public static final int attrIdsE3Index0 = 0;
	public static final int attrIdsE3Index1 = 1;
	public static final int attrIdsE3Index2 = 2;
	public static final int attrIdsE3Index3 = 3;
	public static final int attrIdsE3Index4 = 4;
	public static final int attrIdsE3Index5 = 5;
	public static final int attrIdsE3Index6 = 6;
	public static final int attrIdsE3Index7 = 7;
	public static final int attrIdsE3Index8 = 8;
	public static final int attrIdsE3Index9 = 9;

	/**
	 * 13 ids with no named positions.
	 */
	public static final int[] attrIdsP3 = new int[] {
		16843237, 2130968737, 2130968760, 2130968762, 2130968763, 2130968764, 2130968765, 2130969528,
		2130969546, 2130969554, 2130969601, 2130969610, 2130969611
	};

	/**
	 * Eleven ids. The constants skip 5, which holds 2130968732; that id and position 10
	 * (2130969804) are the two entries of attrIdsD4.
	 */
	public static final int[] attrIdsQ3 = new int[] {
		16843015, 2130968723, 2130968725, 2130968727, 2130968728, 2130968732, 2130968752, 2130968767,
		2130969034, 2130969040, 2130969804
	};

	// Indices into attrIdsQ3.
	public static final int attrIdsQ3Index0 = 0;
	public static final int attrIdsQ3Index1 = 1;
	public static final int attrIdsQ3Index2 = 2;
	public static final int attrIdsQ3Index3 = 3;
	public static final int attrIdsQ3Index4 = 4;
	/**
	 * Jumps from 4 to 6, so position 5 can be read only with a literal.
	 */
	public static final int attrIdsQ3Index6 = 6;
	public static final int attrIdsQ3Index7 = 7;
	public static final int attrIdsQ3Index8 = 8;
	public static final int attrIdsQ3Index9 = 9;
	public static final int attrIdsQ3Index10 = 10;

	/**
	 * Two consecutive ids, 2130969602 and 2130969603.
	 */
	public static final int[] attrIdsB4 = new int[] {
		2130969602, 2130969603
	};

	/**
	 * Five ids with no named positions.
	 */
	public static final int[] attrIdsC4 = new int[] {
		2130968985, 2130968987, 2130968988, 2130968990, 2130969222
	};

	/**
	 * Two ids, both named below, matching attrIdsQ3 positions 5 and 10.
	 */
	public static final int[] attrIdsD4 = new int[] {
		2130968732, 2130969804
	};

	// Indices into attrIdsD4.
	public static final int attrIdsD4Index0 = 0;
	public static final int attrIdsD4Index1 = 1;

	/**
	 * Two ids with named positions. This same adjacent pair also appears in cardAttrIds,
	 * attrIdsI0, attrIdsY1 and actionBarAttrIds, and later in attrIdsJ5 and attrIdsT5, each time
	 * at its own offset.
	 */
	public static final int[] Shape = new int[] {
		2130969546, 2130969554
	};

	// Indices into Shape.
	public static final int Shape_shapeAppearance = 0;
	/**
	 * Index 1 reads 2130969554; it is the last valid index, since the array has length 2.
	 */
	public static final int Shape_shapeAppearanceOverlay = 1;

	/**
	 * Six ids in two consecutive runs of three.
	 */
	public static final int[] attrIdsJ4 = new int[] {
		2130969734, 2130969735, 2130969736, 2130969785, 2130969786, 2130969787
	};

	/**
	 * Three ids, all named. It differs from attrIdsO4 only at position 0, so index 0 reads a
	 * different id in each array.
	 */
	public static final int[] attrIdsK4 = new int[] {
		16843958, 16844159, 2130969299
	};

	// Indices into attrIdsK4.
	public static final int attrIdsK4Index0 = 0;
	public static final int attrIdsK4Index1 = 1;
	public static final int attrIdsK4Index2 = 2;

	/**
	 * Shares positions 1 and 2 with attrIdsK4; entry 0 is 16842804 here.
	 */
	public static final int[] attrIdsO4 = new int[] {
		16842804, 16844159, 2130969299
	};

	// Indices into attrIdsO4.
	public static final int attrIdsO4Index0 = 0;
	public static final int attrIdsO4Index1 = 1;
	public static final int attrIdsO4Index2 = 2;

	/**
	 * Two ids at positions 0 and 1.
	 */
	public static final int[] attrIdsS4 = new int[] {
		2130968800, 2130969215
	};

	/**
	 * Five ids with no named positions.
	 */
	public static final int[] attrIdsT4 = new int[] {
		2130969318, 2130969320, 2130969442, 2130969619, 2130969753
	};

	/**
	 * Six small ids; all of them also appear in attrIdsV4.
	 */
	public static final int[] attrIdsU4 = new int[] {
		16842766, 16842960, 16843156, 16843230, 16843231, 16843232
	};

	/**
	 * 23 ids, thirteen small ones first and then ten large ones.
	 */
	public static final int[] attrIdsV4 = new int[] {
		16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
		16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968621, 2130968871,
		2130969161, 2130969162, 2130969450, 2130969559, 2130969775
	};

	/**
	 * Nine ids; entries 1 to 6 are consecutive, 16843052 to 16843057.
	 */
	public static final int[] attrIdsW4 = new int[] {
		16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969496, 2130969612
	};

	/**
	 * Six consecutive ids, 2130969386 to 2130969391.
	 */
	public static final int[] attrIdsX4 = new int[] {
		2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391
	};

	/**
	 * Ten ids with no named positions.
	 */
	public static final int[] attrIdsY4 = new int[] {
		2130968623, 2130968624, 2130968998, 2130969431, 2130969433, 2130969476, 2130969505, 2130969506,
		2130969507, 2130969794
	};

	/**
	 * Two ids at positions 0 and 1.
	 */
	public static final int[] attrIdsZ4 = new int[] {
		2130969452, 2130969455
	};

	/**
	 * Six ids with no named positions.
	 */
	public static final int[] attrIdsA4 = new int[] {
		2130968628, 2130968957, 2130969224, 2130969392, 2130969432, 2130969563
	};

	/**
	 * Two ids at positions 0 and 1.
	 */
	public static final int[] attrIdsB4b = new int[] {
		2130968973, 2130969225
	};

	/**
	 * Three consecutive ids, 2130969660 to 2130969662.
	 */
	public static final int[] attrIdsC4b = new int[] {
		2130969660, 2130969661, 2130969662
	};

	/**
	 * Five ids; the last, 2130969546, is Shape entry 0.
	 */
	public static final int[] attrIdsD4b = new int[] {
		16843093, 16843097, 16843173, 2130969321, 2130969546
	};

	/**
	 * 14 ids at positions 0 to 13.
	 */
	public static final int[] attrIdsE4 = new int[] {
		2130968667, 2130969018, 2130969185, 2130969186, 2130969191, 2130969192, 2130969196, 2130969197,
		2130969198, 2130969210, 2130969211, 2130969212, 2130969220, 2130969377
	};

	/**
	 * Five ids with no named positions.
	 */
	public static final int[] attrIdsF4 = new int[] {
		2130969136, 2130969194, 2130969379, 2130969461, 2130969467
	};

	/**
	 * 35 ids with no constants, so every read uses a literal position.
	 */
	public static final int[] attrIdsG4b = new int[] {
		16842931, 16842964, 16842973, 16843039, 2130968701, 2130968987, 2130968988, 2130969009,
		2130969018, 2130969136, 2130969186, 2130969188, 2130969190, 2130969191, 2130969192, 2130969193,
		2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205,
		2130969209, 2130969212, 2130969213, 2130969377, 2130969546, 2130969554, 2130969613, 2130969614,
		2130969615, 2130969616, 2130969776
	};

	/**
	 * Two ids at positions 0 and 1.
	 */
	public static final int[] attrIdsH4 = new int[] {
		2130968797, 2130969659
	};

	/**
	 * 19 ids with no named positions.
	 */
	public static final int[] attrIdsI4 = new int[] {
		2130968650, 2130968994, 2130968995, 2130968996, 2130969298, 2130969367, 2130969374, 2130969437,
		2130969446, 2130969457, 2130969529, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588,
		2130969777, 2130969778, 2130969779
	};

	/**
	 * Three ids, two small and one large.
	 */
	public static final int[] attrIdsJ4b = new int[] {
		16843126, 16843465, 2130969458
	};

	/**
	 * Single id; only index 0 is valid.
	 */
	public static final int[] attrIdsK4b = new int[] {
		2130969598
	};

	/**
	 * Five ids, two small and three large.
	 */
	public static final int[] attrIdsL4 = new int[] {
		16842972, 16843551, 2130969266, 2130969432, 2130969813
	};

	/**
	 * Single id 2130969353, also attrIdsD1[1]; only index 0 is valid.
	 */
	public static final int[] attrIdsM4 = new int[] {
		2130969353
	};

	// Index into attrIdsM4.
	public static final int attrIdsM4Index0 = 0;

	/**
	 * Two ids at positions 0 and 1.
	 */
	public static final int[] attrIdsO4b = new int[] {
		2130969383, 2130969805
	};

	/**
	 * Two ids at positions 0 and 1.
	 */
	public static final int[] attrIdsP4 = new int[] {
		2130969460, 2130969466
	};

	/**
	 * Twelve ids; entries 3 to 7 are consecutive, 2130969070 to 2130969074.
	 */
	public static final int[] attrIdsQ4 = new int[] {
		16842948, 16842987, 16842993, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074,
		2130969226, 2130969527, 2130969579, 2130969590
	};

	/**
	 * Single id; only index 0 is valid.
	 */
	public static final int[] attrIdsR4 = new int[] {
		2130969179
	};

	/**
	 * Single id with one named position, 0.
	 */
	public static final int[] attrIdsS4b = new int[] {
		2130968686
	};

	// Index into attrIdsS4b.
	public static final int attrIdsS4bIndex0 = 0;

	/**
	 * 17 ids with no named positions.
	 */
	public static final int[] attrIdsU4b = new int[] {
		16842970, 16843039, 16843296, 16843364, 2130968802, 2130968862, 2130968974, 2130969130,
		2130969163, 2130969223, 2130969508, 2130969509, 2130969537, 2130969538, 2130969617, 2130969626,
		2130969814
	};

	/**
	 * Ten ids, and the named constants below cover each position from 0 to 9.
	 */
	public static final int[] ShapeAppearance = new int[] {
		2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968895, 2130968896, 2130968897,
		2130968898, 2130968899
	};

	// Indices into ShapeAppearance.
	public static final int ShapeAppearance_cornerFamily = 0;
	public static final int ShapeAppearance_cornerFamilyBottomLeft = 1;
	public static final int ShapeAppearance_cornerFamilyBottomRight = 2;
	public static final int ShapeAppearance_cornerFamilyTopLeft = 3;
	public static final int ShapeAppearance_cornerFamilyTopRight = 4;
	public static final int ShapeAppearance_cornerSize = 5;
	public static final int ShapeAppearance_cornerSizeBottomLeft = 6;
	public static final int ShapeAppearance_cornerSizeBottomRight = 7;
	public static final int ShapeAppearance_cornerSizeTopLeft = 8;
	/**
	 * Highest position of the ten-entry array; it reads 2130968899.
	 */
	public static final int ShapeAppearance_cornerSizeTopRight = 9;

	/**
	 * Eleven ids; entries 0 to 6 are consecutive, 2130968878 to 2130968884.
	 */
	public static final int[] attrIdsG5 = new int[] {
		2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130969546,
		2130969554, 2130969610, 2130969611
	};

	/**
	 * 22 ids with no named positions.
	 */
	public static final int[] attrIdsH5 = new int[] {
		16842766, 16842788, 16843078, 16843486, 16843487, 2130969134, 2130969135, 2130969218, 2130969219,
		2130969732, 2130969733, 2130969737, 2130969738, 2130969739, 2130969743, 2130969744, 2130969745,
		2130969749, 2130969781, 2130969782, 2130969783, 2130969788
	};

	/**
	 * Three consecutive ids, 2130969576 to 2130969578.
	 */
	public static final int[] attrIdsI5 = new int[] {
		2130969576, 2130969577, 2130969578
	};

	/**
	 * Ten ids, and every position is named. Here, unlike the arrays above, the Shape pair at
	 * positions 8 and 9 has constants.
	 */
	public static final int[] attrIdsJ5 = new int[] {
		16843039, 2130968612, 2130968625, 2130968664, 2130968667, 2130968668, 2130969018, 2130969368,
		2130969546, 2130969554
	};

	// Indices into attrIdsJ5.
	public static final int attrIdsJ5Index0 = 0;
	public static final int attrIdsJ5Index1 = 1;
	public static final int attrIdsJ5Index2 = 2;
	public static final int attrIdsJ5Index3 = 3;
	public static final int attrIdsJ5Index4 = 4;
	public static final int attrIdsJ5Index5 = 5;
	public static final int attrIdsJ5Index6 = 6;
	public static final int attrIdsJ5Index7 = 7;
	public static final int attrIdsJ5Index8 = 8;
	/**
	 * Last position of the ten-entry array; it reads 2130969554.
	 */
	public static final int attrIdsJ5Index9 = 9;

	/**
	 * Five ids with no named positions.
	 */
	public static final int[] attrIdsU5 = new int[] {
		16842930, 16843126, 16843131, 16843362, 2130969491
	};

	/**
	 * Two ids; 2130968869 also opens attrIdsP7.
	 */
	public static final int[] attrIdsV5 = new int[] {
		16842960, 2130968869
	};

	/**
	 * Same ids and order as colorAttrIds, kept as a separate array.
	 */
	public static final int[] attrIdsW5 = new int[] {
		16843036, 16843156, 16843157, 16843158, 16843532, 16843533
	};

	/**
	 * Single id 16843161, which also appears in attrIdsI and attrIdsJ.
	 */
	public static final int[] attrIdsX5 = new int[] {
		16843161
	};

	/**
	 * Single id; only index 0 is valid.
	 */
	public static final int[] attrIdsY5 = new int[] {
		2130968975
	};

	/**
	 * 14 ids with no named positions.
	 */
	public static final int[] attrIdsZ5 = new int[] {
		16843044, 16843045, 16843074, 2130969564, 2130969583, 2130969627, 2130969628, 2130969630,
		2130969740, 2130969741, 2130969742, 2130969780, 2130969790, 2130969791
	};

	/**
	 * Single id 2130969804, the same value as attrIdsD4[1].
	 */
	public static final int[] attrIdsA5 = new int[] {
		2130969804
	};

	/**
	 * Three small ids at positions 0 to 2.
	 */
	public static final int[] attrIdsB5 = new int[] {
		16842754, 16842994, 16843087
	};

	/**
	 * 26 ids with no named positions.
	 */
	public static final int[] attrIdsC5 = new int[] {
		2130969631, 2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638,
		2130969639, 2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646,
		2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652, 2130969654, 2130969656,
		2130969657, 2130969658
	};

	/**
	 * 16 ids. The constants skip 11, 13 and 15, which hold 16844165, 2130969121 and 2130969719.
	 */
	public static final int[] attrIdsD5 = new int[] {
		16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
		16843108, 16843692, 16844165, 2130969112, 2130969121, 2130969663, 2130969719
	};

	// Indices into attrIdsD5.
	public static final int attrIdsD5Index0 = 0;
	public static final int attrIdsD5Index1 = 1;
	public static final int attrIdsD5Index2 = 2;
	public static final int attrIdsD5Index3 = 3;
	public static final int attrIdsD5Index4 = 4;
	public static final int attrIdsD5Index5 = 5;
	public static final int attrIdsD5Index6 = 6;
	public static final int attrIdsD5Index7 = 7;
	public static final int attrIdsD5Index8 = 8;
	public static final int attrIdsD5Index9 = 9;
	public static final int attrIdsD5Index10 = 10;
	/**
	 * Jumps from 10 to 12, leaving position 11 without a name.
	 */
	public static final int attrIdsD5Index12 = 12;
	/**
	 * The highest named position is 14, although the array runs to 15.
	 */
	public static final int attrIdsD5Index14 = 14;

	/**
	 * Single id with one named position, 0.
	 */
	public static final int[] attrIdsR5 = new int[] {
		2130969714
	};

	// Index into attrIdsR5.
	public static final int attrIdsR5Index0 = 0;

	/**
	 * 67 ids. The constants name positions 0 to 66 except 57 and 58, which hold the Shape pair.
	 */
	public static final int[] attrIdsT5 = new int[] {
		16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968706, 2130968707,
		2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715,
		2130968716, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130969025,
		2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969035, 2130969036, 2130969037,
		2130969038, 2130969039, 2130969041, 2130969042, 2130969045, 2130969138, 2130969139, 2130969140,
		2130969141, 2130969146, 2130969147, 2130969148, 2130969149, 2130969471, 2130969472, 2130969473,
		2130969474, 2130969475, 2130969484, 2130969485, 2130969486, 2130969493, 2130969494, 2130969495,
		2130969546, 2130969554, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969623,
		2130969624, 2130969625
	};

	// Indices into attrIdsT5.
	public static final int attrIdsT5Index0 = 0;
	public static final int attrIdsT5Index1 = 1;
	public static final int attrIdsT5Index2 = 2;
	public static final int attrIdsT5Index3 = 3;
	public static final int attrIdsT5Index4 = 4;
	public static final int attrIdsT5Index5 = 5;
	public static final int attrIdsT5Index6 = 6;
	public static final int attrIdsT5Index7 = 7;
	public static final int attrIdsT5Index8 = 8;
	public static final int attrIdsT5Index9 = 9;
	public static final int attrIdsT5Index10 = 10;
	public static final int attrIdsT5Index11 = 11;
	public static final int attrIdsT5Index12 = 12;
	public static final int attrIdsT5Index13 = 13;
	public static final int attrIdsT5Index14 = 14;
	public static final int attrIdsT5Index15 = 15;
	public static final int attrIdsT5Index16 = 16;
	public static final int attrIdsT5Index17 = 17;
	public static final int attrIdsT5Index18 = 18;
	public static final int attrIdsT5Index19 = 19;
	public static final int attrIdsT5Index20 = 20;
	public static final int attrIdsT5Index21 = 21;
	public static final int attrIdsT5Index22 = 22;
	public static final int attrIdsT5Index23 = 23;
	public static final int attrIdsT5Index24 = 24;
	public static final int attrIdsT5Index25 = 25;
	public static final int attrIdsT5Index26 = 26;
	public static final int attrIdsT5Index27 = 27;
	public static final int attrIdsT5Index28 = 28;
	public static final int attrIdsT5Index29 = 29;
	public static final int attrIdsT5Index30 = 30;
	public static final int attrIdsT5Index31 = 31;
	public static final int attrIdsT5Index32 = 32;
	public static final int attrIdsT5Index33 = 33;
	public static final int attrIdsT5Index34 = 34;
	public static final int attrIdsT5Index35 = 35;
	public static final int attrIdsT5Index36 = 36;
	public static final int attrIdsT5Index37 = 37;
	public static final int attrIdsT5Index38 = 38;
	public static final int attrIdsT5Index39 = 39;
	public static final int attrIdsT5Index40 = 40;
	public static final int attrIdsT5Index41 = 41;
	public static final int attrIdsT5Index42 = 42;
	public static final int attrIdsT5Index43 = 43;
	public static final int attrIdsT5Index44 = 44;
	public static final int attrIdsT5Index45 = 45;
	public static final int attrIdsT5Index46 = 46;
	public static final int attrIdsT5Index47 = 47;
	public static final int attrIdsT5Index48 = 48;
	public static final int attrIdsT5Index49 = 49;
	public static final int attrIdsT5Index50 = 50;
	public static final int attrIdsT5Index51 = 51;
	public static final int attrIdsT5Index52 = 52;
	public static final int attrIdsT5Index53 = 53;
	public static final int attrIdsT5Index54 = 54;
	public static final int attrIdsT5Index55 = 55;
	public static final int attrIdsT5Index56 = 56;
	/**
	 * Numbering jumps from 56 to 59 here, so positions 57 and 58 need literals.
	 */
	public static final int attrIdsT5Index59 = 59;
	public static final int attrIdsT5Index60 = 60;
	public static final int attrIdsT5Index61 = 61;
	public static final int attrIdsT5Index62 = 62;
	public static final int attrIdsT5Index63 = 63;
	public static final int attrIdsT5Index64 = 64;
	public static final int attrIdsT5Index65 = 65;
	/**
	 * Last position of the 67-entry array; it reads 2130969625.
	 */
	public static final int attrIdsT5Index66 = 66;

	/**
	 * Three ids, all named; entry 0 is 16842804, as in layoutAttrIds.
	 */
	public static final int[] attrIdsH7 = new int[] {
		16842804, 2130969031, 2130969032
	};

	// Indices into attrIdsH7.
	public static final int attrIdsH7Index0 = 0;
	public static final int attrIdsH7Index1 = 1;
	public static final int attrIdsH7Index2 = 2;

	/**
	 * 30 ids with no named positions.
	 */
	public static final int[] attrIdsL7 = new int[] {
		16842927, 16843072, 2130968724, 2130968810, 2130968811, 2130968872, 2130968873, 2130968874,
		2130968875, 2130968876, 2130968877, 2130969317, 2130969319, 2130969369, 2130969377, 2130969440,
		2130969441, 2130969491, 2130969618, 2130969620, 2130969621, 2130969752, 2130969756, 2130969757,
		2130969758, 2130969759, 2130969760, 2130969761, 2130969763, 2130969764
	};

	/**
	 * Eight ids, seven small and one large.
	 */
	public static final int[] attrIdsM7 = new int[] {
		16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968667
	};

	/**
	 * Twelve ids; all but the last, 2130969792, are small.
	 */
	public static final int[] attrIdsN7 = new int[] {
		16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
		16843770, 16843840, 2130969792
	};

	/**
	 * Eleven ids with no named positions.
	 */
	public static final int[] attrIdsO7 = new int[] {
		16842960, 2130968657, 2130968865, 2130968866, 2130969013, 2130969225, 2130969429, 2130969476,
		2130969591, 2130969793, 2130969795
	};

	/**
	 * Five ids; entry 0 is also attrIdsV5[1].
	 */
	public static final int[] attrIdsP7 = new int[] {
		2130968869, 2130969521, 2130969522, 2130969523, 2130969524
	};

	/**
	 * Five ids, two small and three large.
	 */
	public static final int[] attrIdsQ7 = new int[] {
		16842752, 16842970, 2130969462, 2130969465, 2130969730
	};

	/**
	 * Three ids; all three also appear in actionBarAttrIds, at positions 0, 6 and 7.
	 */
	public static final int[] attrIdsR7 = new int[] {
		16842964, 2130968667, 2130968668
	};

	/**
	 * Single id 16842948, which also opens shapeAttrIds and coordinatorAttrIds.
	 */
	public static final int[] attrIdsS7 = new int[] {
		16842948
	};

	/**
	 * Three small ids at positions 0 to 2.
	 */
	public static final int[] attrIdsT7 = new int[] {
		16842960, 16842994, 16842995
	};

	/**
	 * Public no-argument constructor. The class is final and every member is static, so an
	 * instance carries no state and the tables are reached through the class name.
	 */
	public ThemeAttributes() {
		// Calls Object's constructor; Java makes this same call implicitly when it is left out, so
		// it has no further effect.
		super();
	}

}
