/*
 * Shows saved works from the arguments in a ViewPager, one EveryWorkDetailFragment per item, with
 * a title giving the page index and delete and share actions for the visible page. doMainLogic
 * runs once per cached view. It wires the buttons, reads the "data" list and start "position",
 * builds the adapter and jumps to the start page. currentPosition is shared: the page listener
 * writes it, and the delete and share handlers read it. Deleting removes the file, flags the bean,
 * hides both actions and passes the index to every child detail fragment.
 */
package com.quarania.fingerttest.fragments.shake.works;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShakeWorksDetail extends BaseFragment {
	private View view;
	private RadioGroup rg_main;
	private ViewPager vp_main;
	FragmentStatePagerAdapter fragmentStatePagerAdapter;
	ArrayList<MyWorkBean> myWorkBeanList=new ArrayList<MyWorkBean>();
	private TextView tv_title_mine;//标题
	private TextView tv_delete;//删除
	private TextView tv_share;//分享
	private int currentPosition=0;
	
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
	    	 // The inflated view is cached in the field and reused when the fragment's view is
	    	 // recreated, so listeners and arguments are set up only once. A reused view must
	    	 // first leave its old parent, because a view can have only one parent; removeAllViews
	    	 // clears every child of that parent.
	    	 if (view == null) {
	             view = inflater.inflate(R.layout.fragment_shake_work_detail, container,false);
	             doMainLogic();
	         } else {
	             if (view.getParent() != null) {
	                 ViewGroup parent = (ViewGroup) view.getParent();
	                 parent.removeAllViews();
	             }
	         }
	         return view;
	    }

	private LinearLayout layout=null;
	private void doMainLogic() {
		layout= view.findViewById(R.id.banner_layout);
    	view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFinish();
			}
		});
    	tv_title_mine=view.findViewById(R.id.tv_title_mine);
    	tv_share=view.findViewById(R.id.tv_share);
    	
    	tv_delete=view.findViewById(R.id.tv_delete);
    	tv_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    	builder.setTitle("确定删除吗?");
		    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				dialog.dismiss();
	    			}
	    		});
		    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    		@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				// Result code 202 is set on the activity before the file is touched, so
	    				// the caller gets it when the activity finishes.
	    				getActivity().setResult(202);
	    				dialog.dismiss();
	    				MyWorkBean myWorkBean= myWorkBeanList.get(currentPosition);
	    				File file=new File(myWorkBean.path);
	    				file.delete();
	    				// The bean stays in the list and is only flagged, so getCount and every
	    				// page index keep their values. onPageSelected reads this flag to keep the
	    				// buttons hidden when the user swipes back to a deleted page.
	    				myWorkBean.isDelete=true;
	    				
	    				tv_delete.setVisibility(View.GONE);
	    				tv_share.setVisibility(View.GONE);
	    				doDeleteWork();
	    			}
	    		});
		    	
		    	AlertDialog dialog = builder.create();
		    	dialog.show();
			}

	    });
    	tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyWorkBean myWorkBean= myWorkBeanList.get(currentPosition);
				ShareUtil.doShareGif(getActivity(),myWorkBean.path);
			}
		});
    	Bundle bundle=getArguments();
		// Arguments must carry a "data" list of MyWorkBean and a "position" index inside it; with
		// no arguments set, getArguments returns null and this line throws.
		myWorkBeanList=bundle.getParcelableArrayList("data");
		currentPosition=bundle.getInt("position");
		// The title uses a one-based index: position 2 of 5 items gives "详情 (3/5)".
		tv_title_mine.setText("详情 ("+(currentPosition+1)+"/"+myWorkBeanList.size()+")");
    	vp_main= view.findViewById(R.id.vp_main);
		initAdapter();
		vp_main.setAdapter(fragmentStatePagerAdapter);
		vp_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// The delete and share handlers read this shared index, so it must follow every
				// page change.
				currentPosition=position;
				tv_title_mine.setText("详情 ("+(position+1)+"/"+myWorkBeanList.size()+")");
				MyWorkBean myWorkBean= myWorkBeanList.get(position);
				if(myWorkBean.isDelete){
					tv_delete.setVisibility(View.GONE);
					tv_share.setVisibility(View.GONE);
				}else {
					tv_share.setVisibility(View.VISIBLE);
					tv_delete.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
    	
    	vp_main.setCurrentItem(currentPosition);
    }
    private void doDeleteWork() {
    	// Every child fragment in the child manager is given the index of the deleted page; null
    	// entries are skipped.
    	List<Fragment> fragments= getChildFragmentManager().getFragments();
    	for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			
			if(fragment==null) continue;
			if(fragment instanceof EveryWorkDetailFragment){
				((EveryWorkDetailFragment) fragment).doDelete(currentPosition);
			}
		}
	}
	
    private void doFinish() {
		Intent intent=new Intent();
		getActivity().finish();
	}
    private void initAdapter() {
    	fragmentStatePagerAdapter=new FragmentStatePagerAdapter(getChildFragmentManager()
    			) {
			@Override
			public Fragment getItem(int positon) {
				EveryWorkDetailFragment frg = new EveryWorkDetailFragment();
				Bundle args = new Bundle();
				MyWorkBean myWorkBean = myWorkBeanList.get(positon);
				// The page index is written into the bean before it is packed into the arguments,
				// so the detail page receives its own position.
				myWorkBean.positon=positon;
				args.putParcelable("data", myWorkBean);
				frg.setArguments(args);
				return frg;
			}
			@Override
			public void destroyItem(ViewGroup container, int position,
									Object object) {
				super.destroyItem(container, position, object);
			}
			@Override
			public int getCount() {
				return myWorkBeanList.size();
			}

			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
			}

			
		};
	}
}
