/*
 * Shows one saved work passed in the fragment arguments: it sizes the image view from the file's
 * pixel dimensions, then loads the file with Glide, or shows a deleted label instead. doMainLogic
 * runs once when the view is first inflated, and doDelete can later mark the work deleted and
 * redraw through the same doRefresh.
 */
package com.quarania.fingerttest.fragments.shake.works;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.secret.items.gifinfo.GifInfoBean;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EveryWorkDetailFragment extends BaseFragment {

  private View    view;
  private ImageView  iv_main;
  private TextView  tv_have_delete;


  MyWorkBean myWorkBean;
  GifInfoBean gifInfoBean;


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (view == null) {
      view = inflater.inflate(R.layout.fragment_gif_detail, container, false);
      doMainLogic();
    } else {
      // The cached view may still sit in its old parent; removeAllViews on that parent detaches
      // it, along with any siblings, so it can be returned again.
      if (view.getParent() != null) {
        ((ViewGroup) view.getParent()).removeAllViews();
      }
    }

    return view;
  }

  private void doMainLogic() {

    iv_main = (ImageView) view.findViewById(R.id.iv_main);

    Bundle bundle = getArguments();

    tv_have_delete=(TextView)view.findViewById(R.id.tv_have_delete);

    // Arguments and the "data" entry must be present. The parcel carries only createTime, path and
    // name, so isDelete and positon start at their field defaults.
    myWorkBean = bundle.getParcelable("data");

    gifInfoBean = new GifInfoBean();
    // "GIF89a" / "GIF87a" signature, followed by the logical screen width and height
    byte[] gifHeader = new byte[6];
    try {
      if (myWorkBean.path.endsWith(".gif")) {
        FileInputStream inputStream = new FileInputStream(myWorkBean.path);

        // Consumes the signature so the next two reads land on width and height, each stored low
        // byte first.
        inputStream.read(gifHeader, 0, 6);
        gifInfoBean.width = doReadShort1(inputStream);
        gifInfoBean.height = doReadShort1(inputStream);
        inputStream.close();
      } else {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Fills outWidth and outHeight without allocating pixels; on a decode failure both come
        // back as -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(myWorkBean.path, options);
        int photoWidth = options.outWidth;
        int photoHeight = options.outHeight;
        gifInfoBean.width = photoWidth;
        gifInfoBean.height = photoHeight;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv_main.getLayoutParams();

    int windowsWidth = getResources().getDisplayMetrics().widthPixels;
    int windowsHeight = getResources().getDisplayMetrics().heightPixels;

    // Images narrower than half the screen are doubled: on a 1080-pixel-wide screen a 320x240 GIF
    // becomes 640x480, while a 600-wide one keeps its size.
    if ((gifInfoBean.width < windowsWidth / 2)) {
      lp.width = gifInfoBean.width * 2;
      lp.height = gifInfoBean.height * 2;
    } else {
      lp.width = gifInfoBean.width;
      lp.height = gifInfoBean.height;
    }

    iv_main.setLayoutParams(lp);
    doRefresh();
  }

  /*从inputstream中获取字节 */
  int doReadShort1(InputStream is) {
    int byte1 = 0;
    int byte2 = 0;

    try {
      byte1 = is.read();
      byte2 = is.read();
    } catch (IOException e) {
      e.printStackTrace();
      return 0;
    }

    // Low byte first: bytes 0x40 then 0x01 give 0x0140, which is 320. At end of stream read
    // returns -1, which makes the result negative.
    return ((byte2 << 8) | byte1);
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  public void doDelete(int positon){
     // Only the work whose positon matches is marked; a call for any other position does nothing.
     if(myWorkBean!=null&&myWorkBean.positon==positon){
       myWorkBean.isDelete=true;
       doRefresh();
     }
  }

  private void  doRefresh(){
    if (myWorkBean.isDelete) {
      tv_have_delete.setVisibility(View.VISIBLE);
      iv_main.setVisibility(View.GONE);
    } else {
      Glide.with(getActivity()).load(myWorkBean.path).into(iv_main);
    }
  }

}
