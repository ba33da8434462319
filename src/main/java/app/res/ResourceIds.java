/*
 * Holds the integer ids that Android resource lookups take, with one nested holder class per
 * resource type, plus attribute id arrays and index values into them. Each id follows the
 * platform's packed layout: the top byte is the package (0x7f for the app, 0x01 for the framework
 * entries that appear in the arrays), the next byte is the resource type, and the low 16 bits are
 * the entry. The classes share no state and need no call order, since callers read the static
 * fields directly. The fields are public, static and not final, so they are not compile-time
 * constants: they can't be switch case labels, and any code can reassign them.
 */
package app.res;

/** Android resource identifiers, grouped by resource type. */
public final class ResourceIds {

    /**
     * Attribute ids, all with type byte 0x04. Every one except attr1 also appears in exactly one
     * StyleableIds array; for example, attr17 (0x7f0402e2) and attr11 (0x7f04030b) make up array1.
     * The arrays repeat these values as literals rather than reading these fields, so an edit here
     * does not carry over to them.
     */
    public static final class AttrIds {

        public static int attr1 = 0x7f0402a4;
        public static int attr2 = 0x7f040183;
        public static int attr3 = 0x7f0403cc;
        public static int attr4 = 0x7f0401d2;
        public static int attr5 = 0x7f04002b;
        public static int attr6 = 0x7f04017f;
        public static int attr7 = 0x7f04017b;
        public static int attr8 = 0x7f04017e;
        public static int attr9 = 0x7f04017a;
        public static int attr10 = 0x7f040178;
        public static int attr11 = 0x7f04030b;
        public static int attr12 = 0x7f04017d;
        public static int attr13 = 0x7f040180;
        public static int attr14 = 0x7f04017c;
        public static int attr15 = 0x7f040181;
        public static int attr16 = 0x7f040182;
        public static int attr17 = 0x7f0402e2;
    }

    /**
     * Boolean resource ids, type byte 0x06.
     */
    public static final class BoolIds {

        public static int bool1 = 0x7f06001c;
        public static int bool2 = 0x7f0600e1;
        public static int bool3 = 0x7f0600e0;
        public static int bool4 = 0x7f06001d;
    }

    /**
     * Color ids with type byte 0x07, in two runs that are each filled without gaps: 0x7f070058 to
     * 0x7f07005e (seven fields) and 0x7f0701d4 to 0x7f0701e2 (fifteen fields). The field numbers
     * don't follow id order, so color10 (0x7f0701d4) is the lowest id in the second run.
     */
    public static final class ColorIds {

        public static int color1 = 0x7f0701da;
        public static int color2 = 0x7f0701e0;
        public static int color3 = 0x7f0701d8;
        public static int color4 = 0x7f0701e1;
        public static int color5 = 0x7f0701dd;
        public static int color6 = 0x7f0701de;
        public static int color7 = 0x7f0701d9;
        public static int color8 = 0x7f0701df;
        public static int color9 = 0x7f070058;
        public static int color10 = 0x7f0701d4;
        public static int color11 = 0x7f07005b;
        public static int color12 = 0x7f07005e;
        public static int color13 = 0x7f07005a;
        public static int color14 = 0x7f070059;
        public static int color15 = 0x7f0701dc;
        public static int color16 = 0x7f0701e2;
        public static int color17 = 0x7f07005d;
        public static int color18 = 0x7f0701d5;
        public static int color19 = 0x7f07005c;
        public static int color20 = 0x7f0701d6;
        public static int color21 = 0x7f0701d7;
        public static int color22 = 0x7f0701db;
    }

    /**
     * The twelve dimension ids fill 0x7f08010f to 0x7f08011a exactly, with no gap or repeat, under
     * type byte 0x08. The field suffix is unrelated to entry order: dimen2 holds the lowest id and
     * dimen1 the highest.
     */
    public static final class DimenIds {

        public static int dimen1 = 0x7f08011a;
        public static int dimen2 = 0x7f08010f;
        public static int dimen3 = 0x7f080116;
        public static int dimen4 = 0x7f080112;
        public static int dimen5 = 0x7f080115;
        public static int dimen6 = 0x7f080111;
        public static int dimen7 = 0x7f080110;
        public static int dimen8 = 0x7f080114;
        public static int dimen9 = 0x7f080117;
        public static int dimen10 = 0x7f080113;
        public static int dimen11 = 0x7f080118;
        public static int dimen12 = 0x7f080119;
    }

    /**
     * View ids with type byte 0x0a. Their numbering is unrelated to their values; for example,
     * view30 (0x7f0a0013) is lower than view1 (0x7f0a0178). Refer to them by name, never by
     * position.
     */
    public static final class ViewIds {

        public static int view1 = 0x7f0a0178;
        public static int view2 = 0x7f0a0029;
        public static int view3 = 0x7f0a0020;
        public static int view4 = 0x7f0a0026;
        public static int view5 = 0x7f0a01f6;
        public static int view6 = 0x7f0a0031;
        public static int view7 = 0x7f0a002e;
        public static int view8 = 0x7f0a0072;
        public static int view9 = 0x7f0a01ea;
        public static int view10 = 0x7f0a001e;
        public static int view11 = 0x7f0a01f5;
        public static int view12 = 0x7f0a0113;
        public static int view13 = 0x7f0a003c;
        public static int view14 = 0x7f0a020c;
        public static int view15 = 0x7f0a0112;
        public static int view16 = 0x7f0a002f;
        public static int view17 = 0x7f0a0027;
        public static int view18 = 0x7f0a01e9;
        public static int view19 = 0x7f0a0023;
        public static int view20 = 0x7f0a0024;
        public static int view21 = 0x7f0a0177;
        public static int view22 = 0x7f0a0033;
        public static int view23 = 0x7f0a0045;
        public static int view24 = 0x7f0a001f;
        public static int view25 = 0x7f0a002d;
        public static int view26 = 0x7f0a01ef;
        public static int view27 = 0x7f0a01a1;
        public static int view28 = 0x7f0a0025;
        public static int view29 = 0x7f0a01ee;
        public static int view30 = 0x7f0a0013;
        public static int view31 = 0x7f0a0175;
        public static int view32 = 0x7f0a00ef;
        public static int view33 = 0x7f0a00ff;
        public static int view34 = 0x7f0a01e5;
        public static int view35 = 0x7f0a003e;
        public static int view36 = 0x7f0a003f;
        public static int view37 = 0x7f0a0176;
        public static int view38 = 0x7f0a020d;
        public static int view39 = 0x7f0a002c;
        public static int view40 = 0x7f0a001a;
        public static int view41 = 0x7f0a0032;
        public static int view42 = 0x7f0a0091;
        public static int view43 = 0x7f0a0016;
        public static int view44 = 0x7f0a01a2;
        public static int view45 = 0x7f0a0019;
        public static int view46 = 0x7f0a0015;
        public static int view47 = 0x7f0a01eb;
        public static int view48 = 0x7f0a01ec;
        public static int view49 = 0x7f0a01e7;
        public static int view50 = 0x7f0a0105;
        public static int view51 = 0x7f0a002a;
        public static int view52 = 0x7f0a022d;
        public static int view53 = 0x7f0a0014;
        public static int view54 = 0x7f0a01e6;
        public static int view55 = 0x7f0a0022;
        public static int view56 = 0x7f0a01f0;
        public static int view57 = 0x7f0a01ed;
        public static int view58 = 0x7f0a0100;
        public static int view59 = 0x7f0a0028;
        public static int view60 = 0x7f0a01e4;
        public static int view61 = 0x7f0a002b;
        public static int view62 = 0x7f0a0018;
        public static int view63 = 0x7f0a0051;
        public static int view64 = 0x7f0a001b;
        public static int view65 = 0x7f0a005b;
        public static int view66 = 0x7f0a0017;
        public static int view67 = 0x7f0a0046;
        public static int view68 = 0x7f0a001c;
        public static int view69 = 0x7f0a001d;
        public static int view70 = 0x7f0a0021;
        public static int view71 = 0x7f0a0109;
        public static int view72 = 0x7f0a0030;
        public static int view73 = 0x7f0a01e8;
    }

    /**
     * The only layout id, type byte 0x0b.
     */
    public static final class LayoutIds {

        public static int layout1 = 0x7f0b001e;
    }

    /**
     * XML resource ids, type byte 0x0d. Apart from xml1, the ids sit between 0x7f0d0087 and
     * 0x7f0d0095 with gaps.
     */
    public static final class XmlIds {

        public static int xml1 = 0x7f0d0020;
        public static int xml2 = 0x7f0d008f;
        public static int xml3 = 0x7f0d0095;
        public static int xml4 = 0x7f0d0088;
        public static int xml5 = 0x7f0d0087;
        public static int xml6 = 0x7f0d0094;
        public static int xml7 = 0x7f0d0090;
    }

    /**
     * String ids with type byte 0x10. string1 to string9 fill 0x7f10004b to 0x7f100053 exactly,
     * while string10 (0x7f1000d1) lies outside that run.
     */
    public static final class StringIds {

        public static int string1 = 0x7f10004b;
        public static int string2 = 0x7f100052;
        public static int string3 = 0x7f10004e;
        public static int string4 = 0x7f100051;
        public static int string5 = 0x7f10004d;
        public static int string6 = 0x7f10004c;
        public static int string7 = 0x7f100050;
        public static int string8 = 0x7f100053;
        public static int string9 = 0x7f10004f;
        public static int string10 = 0x7f1000d1;
    }

    /**
     * Style ids with type byte 0x11, spread between 0x7f110194 and 0x7f110286.
     */
    public static final class StyleIds {

        public static int style1 = 0x7f110194;
        public static int style2 = 0x7f11019a;
        public static int style3 = 0x7f110286;
        public static int style4 = 0x7f110197;
        public static int style5 = 0x7f110195;
        public static int style6 = 0x7f110285;
        public static int style7 = 0x7f11019c;
    }

    /** Attribute id arrays and index values into them. */
    public static final class StyleableIds {

        /**
         * These values are offsets into the arrays below, not resource ids, so repeats such as
         * value3, value4 and value7 all being 1 do not clash. They range from 0 to 11. An index
         * must be less than the length of the array it reads, so value6 (11) and value33 (10) can
         * only be valid for array5, the one array with twelve entries.
         */
        public static int value1 = 0x00000004;
        public static int value2 = 0x00000003;
        public static int value3 = 0x00000001;
        public static int value4 = 0x00000001;
        public static int value5 = 0x00000009;
        public static int value6 = 0x0000000b;
        public static int value7 = 0x00000001;
        public static int value8 = 0x00000004;
        public static int value9 = 0x00000002;
        public static int value10 = 0x00000006;
        public static int value11 = 0x00000003;
        public static int value12 = 0x00000007;
        public static int value13 = 0x00000002;
        public static int value14 = 0x00000008;
        public static int value15 = 0x00000000;
        public static int value16 = 0x00000000;
        public static int value17 = 0x00000001;
        public static int value18 = 0x00000005;
        public static int value19 = 0x00000006;
        public static int value20 = 0x00000007;
        public static int value21 = 0x00000003;
        public static int value22 = 0x00000002;
        public static int value23 = 0x00000002;
        public static int value24 = 0x00000001;
        public static int value25 = 0x00000005;
        public static int value26 = 0x00000000;
        public static int value27 = 0x00000005;
        public static int value28 = 0x00000003;
        public static int value29 = 0x00000006;
        public static int value30 = 0x00000001;
        public static int value31 = 0x00000009;
        public static int value32 = 0x00000004;
        public static int value33 = 0x0000000a;
        public static int value34 = 0x00000000;
        public static int value35 = 0x00000008;
        public static int value36 = 0x00000000;
        public static int value37 = 0x00000004;
        public static int value38 = 0x00000000;
        /**
         * Each array is in ascending numeric order, with framework entries (0x01 prefix) before
         * app entries (0x7f prefix). Styled-attribute lookups return values in array order, and
         * the value fields address them by position, so inserting or moving an entry shifts every
         * index after it.
         */
        public static int[] array1 = {0x7f0402e2, 0x7f04030b};
        /**
         * Starts with the same framework entry as array6 (0x010101a5) and ends with two app
         * attributes, attr5 and attr4.
         */
        public static int[] array2 = {0x010101a5, 0x0101031f, 0x01010647, 0x7f04002b, 0x7f0401d2};
        /**
         * Seven app attributes, attr9, attr7, attr14, attr12, attr8, attr6 and attr13, in
         * ascending order from 0x7f04017a to 0x7f040180 with no gaps.
         */
        public static int[] array3 = {0x7f04017a, 0x7f04017b, 0x7f04017c,
            0x7f04017d, 0x7f04017e, 0x7f04017f,
            0x7f040180};
        /**
         * Five framework entries followed by five app attributes (attr10, attr15, attr16, attr2,
         * attr3), so index 5 is the first app entry.
         */
        public static int[] array4 = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
            0x7f040178, 0x7f040181, 0x7f040182,
            0x7f040183, 0x7f0403cc};
        /**
         * Holds only framework entries, twelve of them, which makes it the longest array and the
         * only one with valid indices up to 11.
         */
        public static int[] array5 = {0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3,
            0x010101a4, 0x01010201, 0x0101020b,
            0x01010510, 0x01010511, 0x01010512, 0x01010513};
        /**
         * Two framework entries, the first of which also opens array2.
         */
        public static int[] array6 = {0x010101a5, 0x01010514};
    }
}
