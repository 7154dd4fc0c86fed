/*
 * Holds one ASCII code's data for the table; AsciiBeanProvider fills decimal_i, symbol, binaryText
 * and hexText, which the adapter shows.
 */
package com.quarania.fingerttest.fragments.secret.ascii;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AsciiBean implements MultiItemEntity {
    AsciiType asciiType = AsciiType.info;
    public String abbreviation,name, binary, octal, decimal, hexadecimal,englishName,binaryText,hexText;

    public String symbol;
    public int decimal_i;

    public AsciiBean() {

    }
    /**
     * Stores the six text forms as given; the provider uses the empty constructor and sets fields
     * directly.
     */
    public AsciiBean(String binary, String octal, String decimal, String hexadecimal, String abbreviation, String name) {
        this.binary = binary;
        this.octal = octal;
        this.decimal = decimal;
        this.hexadecimal = hexadecimal;
        this.abbreviation = abbreviation;
        this.name = name;
    }
    @Override
    public int getItemType() {
        return 0;
    }
}
