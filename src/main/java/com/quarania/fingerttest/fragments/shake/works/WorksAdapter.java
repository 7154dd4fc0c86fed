/*
 * Binds each MyWorkBean to an item_my_works row, showing its name and a Glide-loaded image of its
 * file. It registers the whole row, delete and share views for child-click events.
 * setShowOperation switches the operation bar and bottom line of every row at once by rebinding
 * all items.
 */
package com.quarania.fingerttest.fragments.shake.works;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class WorksAdapter extends BaseAdapter {
	public WorksAdapter(List<MultiItemEntity> data) {
		super(data);
		
		addItemType(0,R.layout.item_my_works);
		addChildClickViewIds(R.id.ll_item);//item整个
		addChildClickViewIds(R.id.iv_delete);//删除
		addChildClickViewIds(R.id.iv_share);//分享
	}
	Context context;
	public void setContext(Context context){
		this.context=context;
	}

	@Override
	protected void convert(BaseViewHolder helper, MultiItemEntity item) {
		super.convert(helper, item);
		// Every item must be a MyWorkBean, or this cast throws ClassCastException.
		MyWorkBean bean = (MyWorkBean) item;

		helper.setText(R.id.tv_desc, bean.name);
		ImageView iv_desc=helper.getView(R.id.iv_desc);

		LinearLayout do_operation= (LinearLayout) helper.findView(R.id.do_operation);
		View view_bottom_line=helper.findView(R.id.view_bottom_line);
		if(showOperation){
			do_operation.setVisibility(View.VISIBLE);
			view_bottom_line.setVisibility(View.VISIBLE);
		}else {
			do_operation.setVisibility(View.GONE);
			view_bottom_line.setVisibility(View.GONE);
		}

		//thumbnail 设置原图所占的比例
		Glide.with(context).asBitmap().load(bean.path).thumbnail(0.1f).into(iv_desc);

	}

	private boolean showOperation=false;
	public void setShowOperation(boolean show){
		showOperation=show;
		notifyDataSetChanged();
	}
}
