/*
 * Holds one tradable good and simulates its market price. getPrice, getHighPrice and getLowPrice
 * each draw Gaussian noise around the base value, shift the previous price into lastPrice and
 * store the new one as a truncated long. Equality is by name alone, which list membership checks
 * rely on, and ordering is by base value.
 */
package com.quarania.fingerttest.fragments.startfromscratch.trade;

import android.text.TextUtils;
import android.util.Log;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Random;

public class Product implements MultiItemEntity,Comparable {
    private static final String TAG = "Product";

    public String name;
    public int productCount = 0;
    public long value;
    public long buyPrice;
    public boolean isInList;
    /**
     * Scales the noise relative to value; at 1, a draw of 0.2 moves the price by a fifth of value.
     */
    int valueChange = 1;
    /**
     * 0 marks a product row and 1 a header row, which both adapters render as column titles.
     */
    public int type = 0;
    public long price;
    /**
     * Price before the latest reprice. It stays 0 until a second reprice, and ProductAdapter
     * treats 0 as having no earlier price.
     */
    public long lastPrice;

    public Product() {

    }

    public Product(String name, long value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Redraws until the result exceeds 1. For example, value 50 with a draw of 0.1 yields 55,
     * while any draw at or below -0.98 would be rejected and drawn again.
     */
    public long getPrice() {
        Random random = new Random();
        double seed = generateRandom(random);
        double needVal = seed * (valueChange * value) + value;
        while (needVal <= 1) {
            seed = generateRandom(random);
            needVal = seed * (valueChange * value) + value;
        }
        lastPrice = price;
        price = new Double(needVal).longValue();

        return price;
    }

    private double generateRandom(Random random) {
        // Dividing by 5 gives a normal draw with standard deviation 0.2, so most prices land
        // within about 40% of value.
        double a = random.nextGaussian() / 5;
        Log.i(TAG, "random value :"+a);
        return a;
    }

    @Override
    public boolean equals(final Object obj) {
        Product stuff = (Product) obj;
        // Only name is compared, so two products with the same name but different prices count as
        // equal.
        return TextUtils.equals(name, stuff.name);
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public int compareTo(Object o) {
        long value1 = value;
        long target = ((Product) o).value;
        // ascending by base value
        if (value1 == target)
            return 0;
        else
            return value1 > target ? 1 : -1;
    }

    /**
     * Forces a rise. With value 100 and lastPrice and price both 0, a draw of -0.1 gives 90, which
     * is below value and becomes 100*1.5*(1+|g|), e.g. 180 for g 0.2. A result still under the
     * current price makes the method recurse for a fresh attempt.
     */
    public double getHighPrice() {
        Random random = new Random();
        double seed = generateRandom(random);
        double needVal = seed * (valueChange * value) + value;
        if (needVal < value) {
            double buyN = (1.5);
            needVal = value * buyN * (Math.abs(generateRandom(random)) + 1);
        }
        if (needVal < lastPrice * 1.5) {
            double buyN = (1.5);
            needVal = lastPrice * buyN * (Math.abs(generateRandom(random)) + 1);
        }
        if (needVal < price) {
            return getHighPrice();
        }
        lastPrice = price;
        price = new Double(needVal).longValue();

        // Returns the untruncated double, while the price field keeps the long truncation.
        return needVal;
    }

    /**
     * Forces a fall. With value, lastPrice and price all 100 and a draw of 0, 100 exceeds 70 and
     * becomes 100-30*(1+|g|), e.g. 67 for g 0.1. Results under 1 or above the current price are
     * retried recursively.
     */
    public double getLowPrice() {
        Random random = new Random();
        double seed = generateRandom(random);
        double needVal = seed * (valueChange * value) + value;
        if (needVal > value * 0.7) {
            double buyN = (-0.3);
            needVal = value + value * buyN * (Math.abs(generateRandom(random)) + 1);
        }
        if (needVal > lastPrice * 0.7) {
            double buyN = (0.3);
            needVal = lastPrice - (lastPrice * buyN * (Math.abs(generateRandom(random)) + 1));
        }
        if (needVal < 1) {
            return getLowPrice();
        }
        if (needVal > price) {
            return getLowPrice();
        }
        lastPrice = price;
        price = new Double(needVal).longValue();

        return needVal;
    }
}
