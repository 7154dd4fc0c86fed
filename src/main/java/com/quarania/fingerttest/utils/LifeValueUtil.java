package com.quarania.fingerttest.utils;

import com.quarania.fingerttest.fragments.lifeevolution.LifeEvolutionBean;

import java.util.List;

/**
 * Prepares the cell list LifeEvolution fills from the text bitmap.
 */
public class LifeValueUtil {

    /**
     * Empties beans so it can take a new grid. LifeEvolution then appends exactly gridCount x
     * gridCount cells (switchColor) and pads rows around them; any cell left or added here would
     * shift the text in the grid, so the list must start empty.
     */
    public static void getBeans(List<LifeEvolutionBean> beans) {
        beans.clear();
    }
}
