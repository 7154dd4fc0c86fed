/*
 * String constants for ad unit identifiers, read elsewhere by field name: testad plus seven
 * numbered slots, ad1 to ad7.
 */
package com.quarania.fingerttest.fragments.googlead;

public class GooleAdPosition {

        public static final String testad = "ca-app-pub-3940256099942544/6300978111";

        public static final String ad1 = "YOUR_AD_UNIT_ID_1";

        public static final String ad2 = "YOUR_AD_UNIT_ID_2";

        public static final String ad3 = "YOUR_AD_UNIT_ID_3";

        public static final String ad4 = "YOUR_AD_UNIT_ID_4";

        public static final String ad5 = "YOUR_AD_UNIT_ID_5";

        public static final String ad6 = "YOUR_AD_UNIT_ID_6";

        public static final String ad7 = "YOUR_AD_UNIT_ID_7";
}
