/*
 * Keeps one shared catalog of 17 products with fixed base values and builds each market listing
 * from it. getProducts samples eight distinct products, reprices them, sorts them by base value
 * and puts a header row first. The listing holds the catalog's own instances, so each reprice
 * changes state that later calls see in lastPrice.
 */
package com.quarania.fingerttest.fragments.startfromscratch.trade;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ProductUtil {
    public static List<Product> mProducts;

    static {
        mProducts = new ArrayList<>();
        mProducts.clear();
        mProducts.add(new Product("袜子", 5));
        mProducts.add(new Product("病毒唑", 12));
        mProducts.add(new Product("N95口罩", 15));
        mProducts.add(new Product("摩托头盔", 50));
        mProducts.add(new Product("8G内存条", 200));
        mProducts.add(new Product("达菲", 300));
        mProducts.add(new Product("黄金", 350));
        mProducts.add(new Product("功能手机", 800));
        mProducts.add(new Product("AJ1球鞋", 2000));
        mProducts.add(new Product("玉石", 5000));
        mProducts.add(new Product("金丝楠木", 10000));
        mProducts.add(new Product("沉香", 20000));
        mProducts.add(new Product("比特币", 50000));
        mProducts.add(new Product("油动轿车", 200000));
        mProducts.add(new Product("电动轿车", 300000));
        mProducts.add(new Product("力士手表", 500000));
        mProducts.add(new Product("哈韦股票", 2000000));
    }

    public static List<MultiItemEntity> getProducts() {
        Random random = new Random();

        List<Product> result = new ArrayList<>();
        while (result.size() < 8) {
            // The bound of 17 covers the whole catalog. Duplicate draws are skipped through the
            // name-based equals, so the loop ends once eight different names are held.
            int ran = random.nextInt(17);
            Product product = mProducts.get(ran);
            if (result.contains(product)) {
                continue;
            }
            product.getPrice();
            result.add(product);
        }
        Collections.sort(result);
        List<MultiItemEntity> myResult = new ArrayList<>();
        myResult.addAll(result);
        Product header = new Product();
        header.type = 1;
        // The header is inserted after sorting, so it always stays first and is never ordered
        // among the products.
        myResult.add(0, header);
        // isInList is cleared on the shared instances, which drops any selection left over from an
        // earlier listing.
        for (int i = 0; i < myResult.size(); i++) {
            ((Product) myResult.get(i)).isInList = false;
        }
        return myResult;
    }


}
