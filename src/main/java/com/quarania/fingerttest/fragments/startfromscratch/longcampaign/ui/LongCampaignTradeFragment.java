/*
 * Builds the long-campaign market tab: it reads a state snapshot from the parent LifeModeFragment,
 * turns market quotes and inventory items into two row lists that each start with a header row,
 * and binds them to two RecyclerViews. Tapping a market row opens a buy-quantity dialog capped by
 * stock, storage space and cash, and tapping an inventory row opens the sell dialog. Both paths
 * first obtain an action permit from the parent and hand it to the parent's perform call, then
 * rebuild the whole tab through refresh so both lists show the new state. The lists stay unbound
 * unless the fragment sits inside a LifeModeFragment that is in long-campaign mode.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.application.CampaignSessionResult;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignInventoryItem;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignMarketQuote;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignMarketGenerator;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignProductCatalog;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignProductDefinition;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.LongCampaignEngine;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.LongCampaignRules;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForSell;
import com.quarania.fingerttest.fragments.startfromscratch.trade.Product;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Market tab for long campaign. */
public final class LongCampaignTradeFragment extends BaseFragment {
    /**
     * Cached across onCreateView calls so the inflated layout and its lists are reused when the
     * fragment's view is recreated.
     */
    private View view;
    private View statusView;
    private RecyclerView productList;
    private RecyclerView inventoryList;
    /**
     * Used here only to derive the bid price shown for each quote.
     */
    private final CampaignMarketGenerator marketGenerator = new CampaignMarketGenerator();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and fills the lists; a reused view is detached from its old
        // parent because a View can have just one parent, and refresh is not run again on reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_trade, container, false);
            productList = view.findViewById(R.id.rv_product);
            inventoryList = view.findViewById(R.id.rv_kucun);
            statusView = view.findViewById(R.id.ll_status_main);
            refresh();
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private void refresh() {
        LifeModeFragment parent = parent();
        // Without a long-campaign parent there is no state to show, so the views are left as
        // inflated.
        if (parent == null || !parent.isLongCampaignMode()) {
            return;
        }
        LongCampaignState state = parent.getLongCampaignStateSnapshot();
        LongCampaignEngine engine = parent.getLongCampaignEngine();
        CampaignStatusUtil.doSetLongCampaignStatus(statusView, state, engine);

        // Both row lists must exist before markInventory runs, since it sets flags on rows in
        // both.
        final List<MultiItemEntity> products = marketRows(state);
        final List<MultiItemEntity> inventory = inventoryRows(state);
        markInventory(products, inventory);
        // Every refresh installs a new layout manager and adapter, replacing the lists wholesale
        // rather than updating rows.
        productList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        CampaignProductAdapter marketAdapter = new CampaignProductAdapter(products);
        productList.setAdapter(marketAdapter);
        marketAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is the market column header, not product data.
                if (position <= 0) {
                    return;
                }
                // The header sits at index 0 of the captured list, so the adapter position equals
                // the list index of the tapped product.
                showBuy((CampaignProduct) products.get(position));
            }
        });

        inventoryList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        CampaignKuCunAdapter inventoryAdapter = new CampaignKuCunAdapter(inventory);
        inventoryList.setAdapter(inventoryAdapter);
        inventoryAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is the inventory column header, not product data.
                if (position <= 0) {
                    return;
                }
                showSell((CampaignProduct) inventory.get(position));
            }
        });
        parent.doRefreshTopInfo();
    }

    /**
     * Emits the header plus one row per quote whose product id is in the catalog; quotes for
     * unknown ids are skipped, so row count can be lower than quote count plus one.
     */
    private List<MultiItemEntity> marketRows(LongCampaignState state) {
        List<MultiItemEntity> rows = new ArrayList<>();
        rows.add(header());
        for (CampaignMarketQuote quote : state.getMarketQuotes()) {
            CampaignProductDefinition definition = CampaignProductCatalog.find(quote.getProductId());
            if (definition == null) {
                continue;
            }
            CampaignProduct row = new CampaignProduct();
            row.stableId = definition.getId();
            row.name = definition.getName();
            row.value = definition.getBasePrice();
            row.price = quote.getPrice();
            row.lastPrice = quote.getPreviousPrice();
            row.availableCount = quote.getAvailableCount();
            row.bidPrice = marketGenerator.bidPrice(quote);
            row.quotedTurn = quote.getTurn();
            rows.add(row);
        }
        return rows;
    }

    private List<MultiItemEntity> inventoryRows(LongCampaignState state) {
        // Keyed by product id; if two quotes share an id, the later one wins the lookup below.
        Map<String, CampaignMarketQuote> quotesById = new LinkedHashMap<>();
        for (CampaignMarketQuote quote : state.getMarketQuotes()) {
            quotesById.put(quote.getProductId(), quote);
        }
        List<MultiItemEntity> rows = new ArrayList<>();
        rows.add(header());
        for (CampaignInventoryItem item : state.getInventory()) {
            CampaignProductDefinition definition = CampaignProductCatalog.find(item.getProductId());
            if (definition == null) {
                continue;
            }
            CampaignProduct row = new CampaignProduct();
            row.stableId = definition.getId();
            row.name = definition.getName();
            // Clamps the stored count to the int range the row field holds, e.g. a count of
            // 3,000,000,000 shows as 2,147,483,647.
            row.productCount = (int) Math.min(Integer.MAX_VALUE, item.getCount());
            row.buyPrice = item.getAverageCost();
            CampaignMarketQuote quote = quotesById.get(item.getProductId());
            // isInList is set only when the market currently quotes this product; showSell refuses
            // rows without it and shows a toast instead of the dialog.
            if (quote != null) {
                row.price = quote.getPrice();
                row.bidPrice = marketGenerator.bidPrice(quote);
                row.quotedTurn = quote.getTurn();
                row.isInList = true;
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Header rows carry type 1 and no stableId, which is how markInventory skips them and why they
     * never match a product.
     */
    private CampaignProduct header() {
        CampaignProduct product = new CampaignProduct();
        product.type = 1;
        return product;
    }

    /**
     * Pairs every market row with every inventory row by stableId and flags both sides of each
     * match, so the cost grows with the product of the two list sizes.
     */
    private void markInventory(List<MultiItemEntity> products, List<MultiItemEntity> inventory) {
        for (MultiItemEntity entity : products) {
            CampaignProduct product = (CampaignProduct) entity;
            if (product.type == 1) {
                continue;
            }
            for (MultiItemEntity inventoryEntity : inventory) {
                CampaignProduct inventoryProduct = (CampaignProduct) inventoryEntity;
                if (product.stableId != null && product.stableId.equals(inventoryProduct.stableId)) {
                    product.isInList = true;
                    inventoryProduct.isInList = true;
                }
            }
        }
    }

    private void showBuy(CampaignProduct product) {
        LifeModeFragment parent = parent();
        if (parent == null) {
            return;
        }
        LongCampaignState state = parent.getLongCampaignStateSnapshot();
        // Free slots are the house-level capacity minus what is already held; this can go negative
        // and is clamped to zero below.
        long capacity = LongCampaignRules.inventoryCapacity(state.getHouseLevel()) - parent.getLongCampaignEngine().currentInventoryCount(state);
        // Integer division gives how many units cash covers; a price of zero or less yields 0
        // instead of dividing by zero.
        long byCash = product.price <= 0 ? 0 : state.getMoney() / product.price;
        // Example: 50 in stock, capacity 20, money 1000 at price 30 gives byCash 33 and allowed
        // min(50, min(20, 33)) = 20.
        long allowed = Math.min(product.availableCount, Math.min(Math.max(0, capacity), byCash));
        if (allowed <= 0) {
            // The message tells a full store apart from too little cash or stock.
            Toast.makeText(getActivity(), capacity <= 0 ? "存储空间不足" : "现金或货源不足", Toast.LENGTH_SHORT).show();
            return;
        }
        // The permit is requested only after the local checks pass; a null permit ends the tap
        // silently.
        LifeModeFragment.LongCampaignActionPermit permit = parent.requestLongCampaignActionPermit();
        if (permit == null) {
            return;
        }
        // The chosen count and the same permit go to the parent's buy call, whose result drives
        // the toast and refresh.
        LongCampaignDialogs.showBuyQuantity(getActivity(), getLayoutInflater(), product, allowed,
                count -> showResult(parent.performLongCampaignBuy(product, count, permit)));
    }

    private void showSell(CampaignProduct product) {
        if (!product.isInList) {
            Toast.makeText(getActivity(), "市场无该商品交易", Toast.LENGTH_SHORT).show();
            return;
        }
        LifeModeFragment parent = parent();
        if (parent == null) {
            return;
        }
        LifeModeFragment.LongCampaignActionPermit permit = parent.requestLongCampaignActionPermit();
        if (permit == null) {
            return;
        }
        // The dialog's soldProduct argument is ignored; the row captured here is what gets sold.
        DialogUtil.doShowSellDialog(getActivity(), getLayoutInflater(), product, new CallBackForSell() {
            @Override
            public void doSellProduct(int num, Product soldProduct) {
                showResult(parent.performLongCampaignSell(product, num, permit));
            }
        });
    }

    /**
     * A toast appears only for a non-null result that was not applied, yet refresh runs in every
     * case so the view matches the parent's state.
     */
    private void showResult(CampaignSessionResult result) {
        if (result != null && !result.isApplied()) {
            Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
        }
        refresh();
    }

    /**
     * Returns null when the fragment is hosted by anything other than LifeModeFragment, which
     * every caller treats as no action.
     */
    private LifeModeFragment parent() {
        if (getParentFragment() instanceof LifeModeFragment) {
            return (LifeModeFragment) getParentFragment();
        }
        return null;
    }
}
