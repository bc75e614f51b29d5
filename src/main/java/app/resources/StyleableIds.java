/*
 * Defines a flat table of int constants used as array positions, along with int[] arrays of 32-bit
 * ids that those positions select from. A caller reads an id by subscripting one of the arrays
 * with one of the index constants. The pairing between a constant and an array exists only at the
 * call site, because nothing here links them or checks that a position is in range. The index
 * constants are constant variables, so javac copies their values into the code that uses them,
 * while each array is a single shared object read at run time. The class has no methods and no
 * other state, so there is no call order to keep.
 */
package app.resources;

// Attribute indices and the attribute id arrays they index into.
public final class StyleableIds
{
	/**
	 * attrA is 0x6, so it selects the seventh entry of whatever array it is used with. It is in
	 * range only for arrays of at least seven entries, such as the 8-entry styleablea but not the
	 * 3-entry styleableV0. Because it is a constant variable, a new value here reaches already
	 * compiled callers only after they are rebuilt as well.
	 */
	public static final int attrA = 0x6;

	/**
	 * Hex values read as plain positions: 0x1c is 28, which needs an array of at least 29 entries.
	 * The 42-entry styleableX is long enough, while subscripting the 18-entry styleableF with it
	 * would throw ArrayIndexOutOfBoundsException.
	 */
	public static final int attrA0 = 0x1c;

	public static final int attrA1 = 0x0;

	public static final int attrA2 = 0x8;

	/**
	 * attrA3 and attrA4 both hold 0x10, and the same pairing repeats for the B, C, D and E names.
	 * They are independent constants that merely share a value, so changing one leaves the other
	 * as it is.
	 */
	public static final int attrA3 = 0x10;

	public static final int attrA4 = 0x10;

	public static final int attrA5 = 0x19;

	public static final int attrB = 0x7;

	public static final int attrB0 = 0x1d;

	public static final int attrB2 = 0x9;

	public static final int attrB3 = 0x11;

	public static final int attrB4 = 0x11;

	public static final int attrB5 = 0x1a;

	public static final int attrC = 0x8;

	public static final int attrC0 = 0x1e;

	public static final int attrC1 = 0x0;

	public static final int attrC3 = 0x12;

	public static final int attrC4 = 0x12;

	public static final int attrC5 = 0x1b;

	public static final int attrD0 = 0x1f;

	public static final int attrD1 = 0x1;

	public static final int attrD2 = 0x0;

	public static final int attrD3 = 0x13;

	public static final int attrD4 = 0x13;

	public static final int attrD5 = 0x1c;

	/**
	 * Many constants here, like attrE, are 0x0. Zero is the first position, so it is in range for
	 * any non-empty array, including the single-entry ones such as styleableD.
	 */
	public static final int attrE = 0x0;

	public static final int attrE0 = 0x20;

	public static final int attrE2 = 0x1;

	public static final int attrE3 = 0x14;

	public static final int attrE4 = 0x14;

	public static final int attrE5 = 0x1d;

	public static final int attrF0 = 0x21;

	public static final int attrF1 = 0x0;

	public static final int attrF4 = 0x15;

	public static final int attrF5 = 0x1e;

	public static final int attrG = 0x0;

	public static final int attrG0 = 0x22;

	public static final int attrG1 = 0x1;

	public static final int attrG2 = 0x0;

	public static final int attrG3 = 0x0;

	public static final int attrG4 = 0x16;

	public static final int attrG5 = 0x1f;

	public static final int attrH = 0x1;

	public static final int attrH0 = 0x23;

	public static final int attrH1 = 0x2;

	public static final int attrH2 = 0x1;

	public static final int attrH4 = 0x17;

	public static final int attrH5 = 0x20;

	public static final int attrI = 0x2;

	public static final int attrI0 = 0x24;

	public static final int attrI3 = 0x0;

	public static final int attrI4 = 0x18;

	public static final int attrI5 = 0x21;

	public static final int attrJ = 0x3;

	public static final int attrJ0 = 0x25;

	public static final int attrJ1 = 0x0;

	public static final int attrJ2 = 0x0;

	public static final int attrJ4 = 0x19;

	public static final int attrJ5 = 0x22;

	public static final int attrK = 0x4;

	/**
	 * Value order does not follow name order without breaks: attrJ0 is 0x25 and attrK0 is 0x27. A
	 * value therefore cannot be inferred from its neighbours by name and has to be read from its
	 * own line.
	 */
	public static final int attrK0 = 0x27;

	public static final int attrK2 = 0x1;

	public static final int attrK3 = 0x0;

	public static final int attrK5 = 0x23;

	public static final int attrL = 0x5;

	public static final int attrL0 = 0x28;

	public static final int attrL1 = 0x0;

	public static final int attrL4 = 0x0;

	public static final int attrL5 = 0x24;

	public static final int attrM = 0x6;

	public static final int attrM0 = 0x29;

	public static final int attrM1 = 0x1;

	public static final int attrM2 = 0x0;

	public static final int attrM3 = 0x0;

	public static final int attrM4 = 0x1;

	public static final int attrM5 = 0x25;

	public static final int attrN = 0x7;

	public static final int attrN1 = 0x2;

	public static final int attrN2 = 0x1;

	public static final int attrN3 = 0x1;

	public static final int attrN4 = 0x2;

	public static final int attrN5 = 0x26;

	public static final int attrO = 0x8;

	/**
	 * attrO0 restarts at 0x0 after attrM0 reached 0x29. A shared suffix therefore does not put
	 * values in one increasing run.
	 */
	public static final int attrO0 = 0x0;

	public static final int attrO1 = 0x3;

	public static final int attrO2 = 0x2;

	public static final int attrO3 = 0x2;

	public static final int attrO4 = 0x3;

	public static final int attrO5 = 0x27;

	public static final int attrP = 0x9;

	public static final int attrP0 = 0x1;

	public static final int attrP1 = 0x4;

	public static final int attrP3 = 0x3;

	public static final int attrP4 = 0x4;

	public static final int attrP5 = 0x28;

	public static final int attrQ = 0xa;

	public static final int attrQ0 = 0x2;

	public static final int attrQ1 = 0x5;

	public static final int attrQ2 = 0x0;

	public static final int attrQ3 = 0x4;

	public static final int attrQ4 = 0x5;

	public static final int attrQ5 = 0x29;

	public static final int attrR = 0xb;

	public static final int attrR0 = 0x3;

	public static final int attrR1 = 0x6;

	public static final int attrR2 = 0x1;

	public static final int attrR3 = 0x5;

	public static final int attrR4 = 0x6;

	public static final int attrR5 = 0x2a;

	public static final int attrS = 0xc;

	public static final int attrS0 = 0x4;

	public static final int attrS1 = 0x7;

	public static final int attrS2 = 0x2;

	public static final int attrS3 = 0x6;

	public static final int attrS4 = 0x7;

	public static final int attrS5 = 0x2b;

	public static final int attrT = 0xd;

	public static final int attrT0 = 0x5;

	public static final int attrT1 = 0x8;

	public static final int attrT3 = 0x7;

	public static final int attrT4 = 0x8;

	public static final int attrT5 = 0x2c;

	public static final int attrU = 0xe;

	public static final int attrU0 = 0x6;

	public static final int attrU1 = 0x9;

	public static final int attrU2 = 0x0;

	public static final int attrU3 = 0x8;

	public static final int attrU4 = 0x9;

	public static final int attrU5 = 0x2d;

	public static final int attrV = 0xf;

	public static final int attrV1 = 0xa;

	public static final int attrV2 = 0x1;

	public static final int attrV3 = 0x9;

	public static final int attrV4 = 0xa;

	public static final int attrV5 = 0x2e;

	/**
	 * attrW, at 0x10 (16), is the largest value among the names with no digit suffix. Those names
	 * restart at zero more than once, for example at attrY, attrb, attrk and attrn.
	 */
	public static final int attrW = 0x10;

	public static final int attrW0 = 0x0;

	public static final int attrW1 = 0xb;

	public static final int attrW2 = 0x2;

	public static final int attrW4 = 0xc;

	public static final int attrW5 = 0x2f;

	public static final int attrX0 = 0x1;

	public static final int attrX1 = 0xc;

	public static final int attrX3 = 0x0;

	public static final int attrX4 = 0xe;

	public static final int attrX5 = 0x30;

	/**
	 * attrY drops back to 0x0 right after attrW reached 0x10. This is one of the restarts within
	 * the unsuffixed names.
	 */
	public static final int attrY = 0x0;

	public static final int attrY0 = 0x2;

	public static final int attrY1 = 0xd;

	public static final int attrY2 = 0x0;

	public static final int attrY3 = 0x1;

	public static final int attrY5 = 0x31;

	public static final int attrZ = 0x1;

	public static final int attrZ1 = 0xe;

	public static final int attrZ2 = 0x1;

	public static final int attrZ3 = 0x2;

	public static final int attrZ4 = 0x0;

	public static final int attrZ5 = 0x32;

	public static final int attra0 = 0x2;

	public static final int attra1 = 0x0;

	public static final int attra2 = 0xf;

	public static final int attra3 = 0x2;

	public static final int attra4 = 0x3;

	/**
	 * attra6 is 0x33 (51). A position this high is in range only for styleablea5, whose 65 entries
	 * make 0 to 64 valid, because every other array here has at most 42 entries.
	 */
	public static final int attra6 = 0x33;

	public static final int attrb = 0x0;

	public static final int attrb0 = 0x3;

	public static final int attrb1 = 0x1;

	public static final int attrb2 = 0x10;

	public static final int attrb3 = 0x3;

	public static final int attrb4 = 0x4;

	/**
	 * attrb5 is 0x0 after attrZ5 climbed to 0x32. It starts a second increasing run among the
	 * suffix-5 names that ends at attrz5 = 0x18.
	 */
	public static final int attrb5 = 0x0;

	public static final int attrb6 = 0x34;

	public static final int attrc = 0x1;

	public static final int attrc0 = 0x4;

	public static final int attrc2 = 0x13;

	public static final int attrc3 = 0x4;

	public static final int attrc4 = 0x5;

	public static final int attrc5 = 0x1;

	public static final int attrc6 = 0x35;

	public static final int attrd = 0x2;

	public static final int attrd0 = 0x5;

	public static final int attrd1 = 0x0;

	public static final int attrd2 = 0x14;

	public static final int attrd3 = 0x5;

	public static final int attrd4 = 0x6;

	public static final int attrd5 = 0x2;

	public static final int attrd6 = 0x36;

	public static final int attre = 0x3;

	public static final int attre0 = 0x6;

	public static final int attre1 = 0x1;

	public static final int attre3 = 0x6;

	public static final int attre4 = 0x7;

	public static final int attre5 = 0x3;

	public static final int attre6 = 0x39;

	public static final int attrf = 0x4;

	public static final int attrf0 = 0x7;

	public static final int attrf1 = 0x2;

	public static final int attrf2 = 0x0;

	public static final int attrf3 = 0x7;

	public static final int attrf5 = 0x4;

	public static final int attrf6 = 0x3a;

	public static final int attrg = 0x5;

	public static final int attrg0 = 0x8;

	public static final int attrg2 = 0x1;

	public static final int attrg3 = 0x8;

	public static final int attrg4 = 0x0;

	public static final int attrg5 = 0x5;

	public static final int attrg6 = 0x3b;

	public static final int attrh = 0x6;

	public static final int attrh0 = 0x9;

	public static final int attrh1 = 0x0;

	public static final int attrh2 = 0x2;

	public static final int attrh3 = 0x9;

	public static final int attrh4 = 0x1;

	public static final int attrh5 = 0x6;

	public static final int attrh6 = 0x3c;

	public static final int attri = 0x7;

	public static final int attri0 = 0xa;

	public static final int attri1 = 0x1;

	public static final int attri3 = 0xa;

	public static final int attri4 = 0x2;

	public static final int attri5 = 0x7;

	public static final int attri6 = 0x3d;

	public static final int attrj0 = 0xb;

	public static final int attrj2 = 0x1;

	public static final int attrj5 = 0x8;

	public static final int attrj6 = 0x3e;

	public static final int attrk = 0x0;

	public static final int attrk0 = 0xc;

	public static final int attrk1 = 0x0;

	public static final int attrk2 = 0x2;

	public static final int attrk3 = 0x0;

	public static final int attrk4 = 0x0;

	public static final int attrk5 = 0x9;

	public static final int attrk6 = 0x3f;

	public static final int attrl = 0x1;

	public static final int attrl0 = 0xd;

	public static final int attrl1 = 0x1;

	public static final int attrl2 = 0x3;

	public static final int attrl3 = 0x1;

	public static final int attrl4 = 0x1;

	public static final int attrl5 = 0xa;

	/**
	 * attrl6 = 0x40 is 64, the largest value in the class and exactly the last valid position of
	 * the 65-entry styleablea5. One higher would be out of range for every array here.
	 */
	public static final int attrl6 = 0x40;

	public static final int attrm0 = 0xe;

	public static final int attrm1 = 0x2;

	public static final int attrm2 = 0x4;

	public static final int attrm3 = 0x2;

	public static final int attrm4 = 0x2;

	public static final int attrm5 = 0xb;

	public static final int attrn = 0x0;

	public static final int attrn0 = 0xf;

	public static final int attrn1 = 0x3;

	public static final int attrn2 = 0x6;

	public static final int attrn3 = 0x3;

	public static final int attrn4 = 0x3;

	public static final int attrn5 = 0xc;

	/**
	 * attrn6 returns to 0x0 right after attrl6 = 0x40, so the suffix-6 names also form more than
	 * one run.
	 */
	public static final int attrn6 = 0x0;

	public static final int attro = 0x1;

	public static final int attro0 = 0x10;

	public static final int attro1 = 0x4;

	public static final int attro2 = 0x7;

	public static final int attro3 = 0x4;

	public static final int attro4 = 0x4;

	public static final int attro5 = 0xd;

	public static final int attro6 = 0x1;

	public static final int attrp = 0x2;

	public static final int attrp0 = 0x11;

	public static final int attrp1 = 0x5;

	public static final int attrp2 = 0x8;

	public static final int attrp3 = 0x5;

	public static final int attrp4 = 0x5;

	public static final int attrp5 = 0xe;

	public static final int attrp6 = 0x2;

	public static final int attrq = 0x3;

	public static final int attrq0 = 0x12;

	public static final int attrq1 = 0x6;

	public static final int attrq2 = 0x9;

	public static final int attrq3 = 0x6;

	public static final int attrq4 = 0x6;

	public static final int attrq5 = 0xf;

	public static final int attrr = 0x4;

	public static final int attrr0 = 0x13;

	public static final int attrr1 = 0x7;

	public static final int attrr3 = 0x7;

	public static final int attrr4 = 0x7;

	public static final int attrr5 = 0x10;

	public static final int attrs = 0x5;

	public static final int attrs0 = 0x14;

	public static final int attrs1 = 0x8;

	public static final int attrs2 = 0x0;

	public static final int attrs3 = 0x8;

	public static final int attrs4 = 0x8;

	public static final int attrs5 = 0x11;

	public static final int attrt = 0x6;

	public static final int attrt0 = 0x15;

	public static final int attrt1 = 0x9;

	public static final int attrt2 = 0x1;

	public static final int attrt3 = 0x9;

	public static final int attrt4 = 0x9;

	public static final int attrt5 = 0x12;

	public static final int attru0 = 0x16;

	public static final int attru1 = 0xa;

	public static final int attru2 = 0x2;

	public static final int attru3 = 0xa;

	public static final int attru4 = 0xa;

	public static final int attru5 = 0x13;

	public static final int attrv = 0x1;

	public static final int attrv0 = 0x17;

	public static final int attrv1 = 0xb;

	public static final int attrv2 = 0x3;

	public static final int attrv3 = 0xb;

	public static final int attrv4 = 0xb;

	public static final int attrv5 = 0x14;

	public static final int attrw = 0x2;

	public static final int attrw0 = 0x18;

	public static final int attrw1 = 0xc;

	public static final int attrw2 = 0x4;

	public static final int attrw3 = 0xc;

	public static final int attrw4 = 0xc;

	public static final int attrw5 = 0x15;

	public static final int attrx = 0x3;

	public static final int attrx0 = 0x19;

	public static final int attrx1 = 0xf;

	public static final int attrx2 = 0x5;

	public static final int attrx3 = 0xd;

	public static final int attrx4 = 0xd;

	public static final int attrx5 = 0x16;

	public static final int attry = 0x4;

	public static final int attry0 = 0x1a;

	/**
	 * attry1 = 0x10 is the highest suffix-1 value. It needs an array of at least 17 entries, which
	 * rules out styleablej1 (17 is enough) only by one slot and rules out every array shorter than
	 * that.
	 */
	public static final int attry1 = 0x10;

	public static final int attry2 = 0x6;

	public static final int attry3 = 0xe;

	public static final int attry4 = 0xe;

	public static final int attry5 = 0x17;

	public static final int attrz = 0x5;

	public static final int attrz0 = 0x1b;

	public static final int attrz2 = 0x7;

	public static final int attrz3 = 0xf;

	public static final int attrz4 = 0xf;

	public static final int attrz5 = 0x18;

	/**
	 * final fixes which array each field names, but its elements remain assignable, and every
	 * reader sees the same array object. styleablea holds 8 ids in ascending order, so positions 0
	 * to 7 are valid.
	 */
	public static final int[] styleablea = { 0x010100d4, 0x0101048f, 0x01010540,
			0x7f04014a, 0x7f040161, 0x7f04023c, 0x7f04023d, 0x7f0403a7 };

	/**
	 * Two-entry array, so only positions 0 and 1 are in range. A constant such as attrA0 = 0x1c
	 * would overflow it.
	 */
	public static final int[] styleablej = { 0x7f040239, 0x7f04023a };

	/**
	 * Seven ids in ascending order, giving valid positions 0 to 6.
	 */
	public static final int[] styleablem = { 0x7f040046, 0x7f040050, 0x7f040052,
			0x7f0401b4, 0x7f04028c, 0x7f0402f2, 0x7f040449 };

	/**
	 * Nine ids, giving valid positions 0 to 8. Its first entry is the only one that does not share
	 * the 0x7f04 high half.
	 */
	public static final int[] styleableu = { 0x01010139, 0x7f0401aa, 0x7f0401ca,
			0x7f0402b4, 0x7f04036b, 0x7f04036d, 0x7f040431, 0x7f040434,
			0x7f040436 };

	/**
	 * Single-entry array, like styleableI1, styleableF3, styleableH3, styleableJ3, styleableY4 and
	 * styleablez1. Only position 0 is valid, so only constants equal to 0x0 can select from it.
	 */
	public static final int[] styleableD = { 0x7f0401d7 };

	/**
	 * 18 ids in ascending order, giving valid positions 0 to 17 (0x11). Its last two ids,
	 * 0x7f040351 and 0x7f040354, sit at positions 16 and 17 here but at 0 and 1 in styleableI2, so
	 * a position is meaningful only for the array it was worked out against.
	 */
	public static final int[] styleableF = { 0x0101011f, 0x01010440,
			0x7f04004e, 0x7f040059, 0x7f04005a, 0x7f04005b, 0x7f04005c,
			0x7f04005d, 0x7f04005f, 0x7f040060, 0x7f040061, 0x7f04019f,
			0x7f0402ff, 0x7f040301, 0x7f040302, 0x7f040305, 0x7f040351,
			0x7f040354 };

	/**
	 * 42 ids, giving valid positions 0 to 41 (0x29); it is the second-longest array in the class.
	 * It shares several ids with styleableF, styleablej1, styleableK1 and styleablej3, each held
	 * at that array's own position.
	 */
	public static final int[] styleableX = { 0x01010034, 0x01010095, 0x01010098,
			0x010100ab, 0x0101011f, 0x0101014f, 0x010101e5, 0x7f04009b,
			0x7f04009c, 0x7f04009f, 0x7f0400a0, 0x7f0400a2, 0x7f0400a3,
			0x7f0400a4, 0x7f0400a6, 0x7f0400a7, 0x7f0400a8, 0x7f0400a9,
			0x7f0400aa, 0x7f0400ab, 0x7f0400ac, 0x7f0400b1, 0x7f0400b2,
			0x7f0400b3, 0x7f0400b5, 0x7f0400c5, 0x7f0400c6, 0x7f0400c7,
			0x7f0400c8, 0x7f0400c9, 0x7f0400ca, 0x7f0400cb, 0x7f040158,
			0x7f0401ab, 0x7f0401b7, 0x7f0401bb, 0x7f04033d, 0x7f040351,
			0x7f040354, 0x7f040370, 0x7f0403f7, 0x7f040400 };

	/**
	 * Seven ids. 0x7f04034e and 0x7f04037b also appear in styleablee2, at positions 1 and 2 there
	 * but at 4 and 6 here.
	 */
	public static final int[] styleableN0 = { 0x7f04009a, 0x7f0400ad, 0x7f0400ae,
			0x7f0400af, 0x7f04034e, 0x7f04037a, 0x7f04037b };

	public static final int[] styleableV0 = { 0x7f0401cb, 0x7f0401cd, 0x7f0401ce };

	public static final int[] styleableZ0 = { 0x7f0400c1, 0x7f0400c4 };

	public static final int[] styleablec1 = { 0x7f0400c2, 0x7f040284, 0x7f04034f };

	public static final int[] styleableg1 = { 0x7f040057, 0x7f040058 };

	public static final int[] styleablej1 = { 0x0101000e, 0x7f04004e,
			0x7f04004f, 0x7f040065, 0x7f04014a, 0x7f040158, 0x7f040172,
			0x7f040173, 0x7f0401ab, 0x7f0401b5, 0x7f04028e, 0x7f040325,
			0x7f04033d, 0x7f040351, 0x7f040354, 0x7f040370, 0x7f040444 };

	/**
	 * Holds only the first id of styleableg1. The two are separate arrays, so an element written
	 * into one does not show up in the other.
	 */
	public static final int[] styleablez1 = { 0x7f040057 };

	public static final int[] styleableB1 = { 0x7f0401e5, 0x7f040240 };

	public static final int[] styleableE1 = { 0x01010109, 0x01010200, 0x7f04019c };

	public static final int[] styleableI1 = { 0x01010220 };

	/**
	 * 21 ids, giving valid positions 0 to 20 (0x14). Counting from the start, position 0x9 falls
	 * on 0x7f04014a.
	 */
	public static final int[] styleableK1 = { 0x010100d4, 0x010101b7, 0x010101b8,
			0x010101b9, 0x010101ba, 0x010101e5, 0x7f04004e, 0x7f04004f,
			0x7f04010b, 0x7f04014a, 0x7f0401b6, 0x7f0401b8, 0x7f0401b9,
			0x7f0401ba, 0x7f0401bc, 0x7f0401bd, 0x7f04033d, 0x7f040351,
			0x7f040354, 0x7f0403a9, 0x7f0403aa };

	public static final int[] styleablee2 = { 0x7f040099, 0x7f04034e, 0x7f04037b };

	public static final int[] styleablei2 = { 0x0101020d, 0x7f040124, 0x7f040125,
			0x7f040126, 0x7f040127, 0x7f0402f1, 0x7f04032f, 0x7f040463,
			0x7f040464, 0x7f040465 };

	public static final int[] styleabler2 = { 0x010101b7, 0x010101b8, 0x010101b9,
			0x010101ba, 0x7f0401d5, 0x7f0401de, 0x7f0401df, 0x7f0401e6,
			0x7f0401e7, 0x7f0401eb };

	/**
	 * styleableC2 and styleableF2 list the same two ids in the same order but are distinct
	 * objects. A == comparison between them is false, while Arrays.equals returns true.
	 */
	public static final int[] styleableC2 = { 0x7f040083, 0x7f040445 };

	public static final int[] styleableF2 = { 0x7f040083, 0x7f040445 };

	/**
	 * The pair 0x7f040351, 0x7f040354 appears in seven arrays here: styleableF, styleableX,
	 * styleablej1, styleableK1, this one, styleablej3 and styleablea5.
	 */
	public static final int[] styleableI2 = { 0x7f040351, 0x7f040354 };

	/**
	 * Differs from styleableP2 only in its first id, as both end with 0x0101057f followed by
	 * 0x7f04023f.
	 */
	public static final int[] styleableL2 = { 0x010104b6, 0x0101057f, 0x7f04023f };

	public static final int[] styleableP2 = { 0x01010034, 0x0101057f, 0x7f04023f };

	public static final int[] styleableT2 = { 0x7f0402eb, 0x7f0403ae, 0x7f04041a };

	public static final int[] styleableX2 = { 0x7f04004e, 0x7f04014a, 0x7f0401d4,
			0x7f0401d9, 0x7f0401da, 0x7f0401dd, 0x7f0401e9, 0x7f0401ea,
			0x7f0401eb, 0x7f0401f2, 0x7f0402b0 };

	/**
	 * 23 ids, giving valid positions 0 to 22 (0x16).
	 */
	public static final int[] styleablej3 = { 0x010100d4, 0x010100dd, 0x0101011f,
			0x7f04014a, 0x7f0401a4, 0x7f0401d4, 0x7f0401d6, 0x7f0401d8,
			0x7f0401d9, 0x7f0401da, 0x7f0401db, 0x7f0401de, 0x7f0401df,
			0x7f0401e0, 0x7f0401e1, 0x7f0401e2, 0x7f0401e3, 0x7f0401e4,
			0x7f0401e8, 0x7f0401eb, 0x7f0402b0, 0x7f040351, 0x7f040354 };

	public static final int[] styleableF3 = { 0x7f040284 };

	public static final int[] styleableH3 = { 0x7f0401d1 };

	public static final int[] styleableJ3 = { 0x7f04005e };

	/**
	 * Ten ids that run consecutively except at the step from 0x7f04010a to 0x7f04010c. 0x7f04010b
	 * appears in styleableK1 instead.
	 */
	public static final int[] styleableL3 = { 0x7f040106, 0x7f040107, 0x7f040108,
			0x7f040109, 0x7f04010a, 0x7f04010c, 0x7f04010d, 0x7f04010e,
			0x7f04010f, 0x7f040110 };

	public static final int[] styleableW3 = { 0x0101011f, 0x7f040024, 0x7f040035,
			0x7f04004b, 0x7f04004e, 0x7f04004f, 0x7f04014a, 0x7f04028a };

	public static final int[] styleablef4 = { 0x01010002, 0x010100f2, 0x0101014f };

	/**
	 * 26 ids, giving valid positions 0 to 25 (0x19). They ascend one at a time apart from the step
	 * from 0x7f0403d0 to 0x7f0403d2.
	 */
	public static final int[] styleablej4 = { 0x7f0403ba, 0x7f0403bb, 0x7f0403bc,
			0x7f0403bd, 0x7f0403be, 0x7f0403bf, 0x7f0403c0, 0x7f0403c1,
			0x7f0403c2, 0x7f0403c3, 0x7f0403c4, 0x7f0403c5, 0x7f0403c6,
			0x7f0403c7, 0x7f0403c8, 0x7f0403c9, 0x7f0403ca, 0x7f0403cb,
			0x7f0403cc, 0x7f0403cd, 0x7f0403ce, 0x7f0403cf, 0x7f0403d0,
			0x7f0403d2, 0x7f0403d3, 0x7f0403d4 };

	/**
	 * 16 ids, giving valid positions 0 to 15 (0xf).
	 */
	public static final int[] styleableK4 = { 0x01010095, 0x01010096, 0x01010097,
			0x01010098, 0x0101009a, 0x0101009b, 0x01010161, 0x01010162,
			0x01010163, 0x01010164, 0x010103ac, 0x01010585, 0x7f04018f,
			0x7f040199, 0x7f0403d9, 0x7f0403fb };

	public static final int[] styleableY4 = { 0x7f0403f9 };

	/**
	 * 65 ids in ascending order, the longest array here, with positions 0 to 64 (0x40) valid. For
	 * example, position 0x10 (16) falls on 0x7f040111, after five leading ids and then 0x7f04006b
	 * through 0x7f040075.
	 */
	public static final int[] styleablea5 = { 0x0101000e, 0x0101009a,
			0x0101011f, 0x0101013f, 0x01010150, 0x7f04006b, 0x7f04006c,
			0x7f04006d, 0x7f04006e, 0x7f04006f, 0x7f040070, 0x7f040071,
			0x7f040072, 0x7f040073, 0x7f040074, 0x7f040075, 0x7f040111,
			0x7f040112, 0x7f040113, 0x7f040114, 0x7f040115, 0x7f040116,
			0x7f040150, 0x7f040151, 0x7f040152, 0x7f040153, 0x7f040154,
			0x7f040155, 0x7f040159, 0x7f04015a, 0x7f04015b, 0x7f04015c,
			0x7f04015d, 0x7f04015e, 0x7f04015f, 0x7f040162, 0x7f0401a6,
			0x7f0401a7, 0x7f0401a8, 0x7f0401a9, 0x7f0401ae, 0x7f0401af,
			0x7f0401b0, 0x7f0401b1, 0x7f04030b, 0x7f04030c, 0x7f04030d,
			0x7f04030e, 0x7f04030f, 0x7f040318, 0x7f040319, 0x7f04031a,
			0x7f040321, 0x7f040322, 0x7f040323, 0x7f040351, 0x7f040354,
			0x7f04039b, 0x7f04039c, 0x7f04039d, 0x7f04039e, 0x7f04039f,
			0x7f0403b2, 0x7f0403b3, 0x7f0403b4 };

	/**
	 * Three ids. The first, 0x01010034, also opens styleableX and styleableP2.
	 */
	public static final int[] styleablem6 = { 0x01010034, 0x7f040156,
			0x7f040157 };
}
