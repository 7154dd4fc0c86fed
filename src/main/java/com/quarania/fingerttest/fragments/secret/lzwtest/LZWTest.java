package com.quarania.fingerttest.fragments.secret.lzwtest;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LZWTest extends BaseFragment {
    private String TAG="LZWTest";
    private Button btn_encode;
    private EditText et_left;
    private RecyclerView rv_main;
    private View view;
    List<DictItem> dictItemList;
    /**
     * The inflated view is cached. Setup runs only on the first call, so the click listener is
     * bound once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lzw, container, false);
            doMainLogic();
        } else {
            // Detaches the cached view from its old parent, because a view that still has a parent
            // cannot be added again.
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        doInitDict();
        et_left = (EditText) view.findViewById(R.id.et_left);
        btn_encode = (Button) view.findViewById(R.id.btn_encode);
        btn_encode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed before encoding. On Android getBytes() uses UTF-8, so one
                // Chinese character becomes 3 bytes.
                byte[] inputBytes = et_left.getText().toString().trim().getBytes();
                Log.i(TAG,"raw length===>"+inputBytes.length);
                List<Integer> codes=new ArrayList<Integer>();
                for(int i=0;i<inputBytes.length;i++){
                    byte itemByte=inputBytes[i];

                }
            }
        });
    }

    /**
     * Seeds the 256 single-byte entries. Values above 127 wrap when cast: i = 200 is stored as
     * byte -56.
     */
    private void doInitDict(){
        dictItemList=new ArrayList<>();
        for(int i=0;i<256;i++){
            DictItem item=new DictItem();
            item.index=i;
            item.items=new byte[]{(byte)i};
            dictItemList.add(item);
        }
    }
}
