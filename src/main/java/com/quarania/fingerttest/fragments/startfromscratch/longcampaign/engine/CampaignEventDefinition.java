/*
 * Holds one immutable market event: its id, display title, the category it targets and its price
 * factor.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

public final class CampaignEventDefinition {

    private final String id;
    private final String title;
    private final String categoryId;
    private final int priceFactorPermille;

    CampaignEventDefinition(String id, String title, String categoryId, int priceFactorPermille) {
        this.id = id;
        this.title = title;
        this.categoryId = categoryId;
        this.priceFactorPermille = priceFactorPermille;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The category "all" matches any argument, including null; otherwise the match needs an exact
     * equal string, so a null argument gives false.
     */
    public boolean affects(String category) {
        return "all".equals(categoryId) || categoryId.equals(category);
    }

    public int getPriceFactorPermille() {
        return priceFactorPermille;
    }
}
