/*
 * Holds the substitution rules of a Sierpinski curve: each of the six tile types expands into a
 * fixed sequence of nine child tiles. SierpinskiBean.iterate calls getTypes with its own level
 * minus one. Applying the rules again to each child builds the whole tree.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

import java.util.ArrayList;
import java.util.List;

public class SierPinskiTypeUtil {
    /**
     * Returns nine new beans in drawing order, all at the passed level; a type that matches no
     * branch, such as null, yields an empty list. In every rule, positions 0, 4 and 8 repeat the
     * parent type, position 3 equals position 1 and position 7 equals position 5. Each rule is
     * therefore two mirrored triples framed by the parent type.
     */
    public static List<SierpinskiBean> getTypes(SierPinskiType sierPinskiType, int level) {
        List<SierpinskiBean> sierpinskiBeanList = new ArrayList<>();
        // Upright A: the upright triple B C B, then the inverted triple C B C.
        if (sierPinskiType == SierPinskiType.UPRIGHT_A) {
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_A, level));
        } else if (sierPinskiType == SierPinskiType.UPRIGHT_B) {
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_B, level));
        } else if (sierPinskiType == SierPinskiType.UPRIGHT_C) {
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_C, level));
        } else if (sierPinskiType == SierPinskiType.INVERTED_A) {
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_A, level));
        } else if (sierPinskiType == SierPinskiType.INVERTED_B) {
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_B, level));
        } else if (sierPinskiType == SierPinskiType.INVERTED_C) {
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_C, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_B, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.UPRIGHT_A, level));
            sierpinskiBeanList.add(new SierpinskiBean(SierPinskiType.INVERTED_C, level));
        }
        // Each call builds new bean objects, so no two parents share a child.
        return sierpinskiBeanList;
    }
}
