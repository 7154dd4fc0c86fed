/*
 * Builds a trading screen with two lists: market products from ProductUtil.getProducts and stored
 * items from SpUtilForWork.getKucuns. On first inflation a RandomBean may shift the prices of
 * matching market products, and a hint appears if any matched. Tapping a market row opens a buy
 * dialog after space and cash checks. Tapping a stored row opens a sell dialog only if the market
 * holds an equal product. Each finished trade goes through SpUtilForWork.doTrade, then doRefresh
 * redraws the status area, the parent's top info and both lists.
 */
package com.quarania.fingerttest.fragments.startfromscratch.trade;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.startfromscratch.StartFromScratchFragment;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;
import com.quarania.fingerttest.utils.ContextUtil;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class TradeFragment extends BaseFragment {
    private View view;

    private View view_status;

    private RecyclerView rv_product;
    private RecyclerView rv_kucun;

    private List<MultiItemEntity> mStuffs = new ArrayList<>();
    private List<MultiItemEntity> mKucuns = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in a field. When the fragment view is recreated, it is
        // detached from its old parent and reused, so doMainLogic runs only on the first
        // inflation.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();//从布局中移除。
            }
        } else {
            view = getLayoutInflater().inflate(R.layout.fragment_trade, container, false);
            doMainLogic();
        }
        return view;
    }


    FragmentActivity fragmentActivity;

    private void doMainLogic() {
        fragmentActivity = getActivity();


        rv_product = view.findViewById(R.id.rv_product);

        view_status = view.findViewById(R.id.ll_status_main);
        StatusUtil.doSetStatus(view_status, doGetActivity());

        rv_kucun = view.findViewById(R.id.rv_kucun);

        // A null randomBean skips the price changes and the hint.
        RandomBean randomBean = RandomThingUtil.doRandomThing();
        mStuffs = ProductUtil.getProducts();

        boolean isHave = false;
        if (randomBean != null) {
            for (int i = 0; i < mStuffs.size(); i++) {
                Product product = (Product) mStuffs.get(i);
                for (int j = 0; j < randomBean.productNames.size(); j++) {
                    // Only products with a nonzero lastPrice and a name in productNames change
                    // price. If a name is listed twice, the price method runs once per matching
                    // entry.
                    if (TextUtils.equals(product.name, randomBean.productNames.get(j)) && product.lastPrice != 0) {
                        if (randomBean.type == 1) {
                            product.getHighPrice();
                        } else {
                            product.getLowPrice();
                        }
                        isHave = true;
                    }
                }
            }
        }
        doRefreshMarketAndKucun();
        doAddMark();
        if (isHave) {
            // randomBean is non-null here, because isHave is set only inside the null check.
            DialogUtil.doShowHint(getActivity(), getLayoutInflater(), randomBean.desc, new CallBackForHint() {
                @Override
                public void confirm() {

                }
            }, true);
        }

    }

    private Context doGetActivity() {
        return ContextUtil.getContext(getActivity());
    }

    private void doRefreshMarketAndKucun() {
        // mKucuns is reloaded on every refresh, so doAddMark must run after this to flag against
        // the new list.
        mKucuns = SpUtilForWork.getKucuns(doGetActivity());

        doAddMark();

        // Each refresh builds new layout managers and adapters rather than updating the existing
        // ones.
        rv_product.setLayoutManager(new WrapContentLinearLayoutManager(doGetActivity(), LinearLayoutManager.VERTICAL, false));
        ProductAdapter productAdapter = new ProductAdapter(mStuffs);
        rv_product.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks at position 0 are ignored. Other positions index directly into mStuffs.
                if (position > 0) {
                    doShowBuyDialog(mStuffs.get(position));
                }
            }
        });

        KuCunAdapter kuCunAdapter = new KuCunAdapter(mKucuns);
        rv_kucun.setLayoutManager(new WrapContentLinearLayoutManager(doGetActivity(), LinearLayoutManager.VERTICAL, false));
        rv_kucun.setAdapter(kuCunAdapter);
        kuCunAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (position > 0) {
                    Product product = (Product) mKucuns.get(position);
                    // Membership uses Product.equals, the same test doAddMark uses to flag
                    // entries.
                    if (!mStuffs.contains(product)) {
                        DialogUtil.doShowHint(getActivity(), getLayoutInflater(), "市场无该商品交易", new CallBackForHint() {
                            @Override
                            public void confirm() {

                            }
                        }, true);
                    } else {
                        doshowSellDialog(product);
                    }

                }
            }
        });
    }

    /**
     * Flags products that appear in both lists. Market flags are cleared before being set again.
     */
    private void doAddMark() {

        // Every market entry is compared with every stored entry. With 10 market and 4 stored
        // items, that is 40 equals calls.
        for (int i = 0; i < mStuffs.size(); i++) {
            Product p1 = (Product) mStuffs.get(i);
            p1.isInList = false;
            for (int j = 0; j < mKucuns.size(); j++) {
                Product p2 = (Product) mKucuns.get(j);
                if (p1.equals(p2) ) {
                    p1.isInList = true;
                    p2.isInList = true;
                }
            }
        }
    }

    private void doshowSellDialog(Product product) {
        DialogUtil.doShowSellDialog(doGetActivity(), getLayoutInflater(), product, new CallBackForSell() {
            @Override
            public void doSellProduct(int result, Product returnproduct) {
                // The returned product takes the price of the equal market entry, so the sale uses
                // the current market price. If no entry matches, it keeps its own price.
                for (int i = 0; i < mStuffs.size(); i++) {
                    if (mStuffs.get(i).equals(returnproduct)) {
                        returnproduct.price = ((Product) mStuffs.get(i)).price;
                    }
                }
                // result is negated, so a sale reaches doTrade as a negative count, while a
                // purchase passes num unchanged.
                SpUtilForWork.doTrade(-result, returnproduct, ContextUtil.getContext(getActivity()));
                doRefresh();
            }
        });
    }

    private void doShowBuyDialog(MultiItemEntity multiItemEntity) {
        Product product = (Product) multiItemEntity;
        long leftSpace = SpUtilForWork.getLeftSpace(doGetActivity());
        // A zero or negative remaining space stops the purchase before the cash check runs.
        if (leftSpace <= 0) {
            DialogUtil.doShowHint(getActivity(), getLayoutInflater(), "存储空间不足,请卖掉货物或者扩展空间", new CallBackForHint() {
                @Override
                public void confirm() {

                }
            }, true);
            return;
        }
        long allMoney = SpUtilForWork.getAllMoney(doGetActivity());
        // Integer division checks whether at least one unit is affordable. For example, allMoney
        // 50 and price 80 gives 0, so the hint shows and no dialog opens.
        if (allMoney / product.price <= 0) {
            DialogUtil.doShowHint(getActivity(), getLayoutInflater(), "现金不足", new CallBackForHint() {
                @Override
                public void confirm() {

                }
            }, true);
            return;
        }
        // The callback's product parameter shadows the local product. doTrade receives whatever
        // the dialog returns.
        DialogUtil.doShowBuyDialog(doGetActivity(), getLayoutInflater(), multiItemEntity, new CallBackForBuy() {
            @Override
            public void doBuyProduct(long num, Product product) {
                SpUtilForWork.doTrade(num, product, doGetActivity());
                doRefresh();
            }
        });
    }

    /**
     * The status area and the parent's top info are refreshed first. The lists are then rebuilt
     * from storage so the market flags match the new stock.
     */
    private void doRefresh() {
        StatusUtil.doSetStatus(view_status, doGetActivity());
        ((StartFromScratchFragment) getParentFragment()).doRefreshTopInfo();

        doRefreshMarketAndKucun();
    }
}
