/*
 * Runs an LZW compression demo on the text typed into this fragment. Each click turns the input
 * into bytes, rebuilds a dictionary of the 256 single bytes, and emits dictionary codes while
 * adding each new sequence. It then shows the original byte count, the code count and the codes.
 * The inflated view is kept and reused across onCreateView calls, so view lookup and listener
 * binding run once.
 */
package com.quarania.fingerttest.fragments.secret.lzwtest;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LZWTest extends BaseFragment {
    private String TAG="LZWTest";
    private Button btn_encode;
    private EditText et_left;
    private TextView tv_result;
    private RecyclerView rv_main;
    private View view;
    /**
     * Replaced wholesale by doInitDict. Entry i always has index i, so a list position doubles as
     * its code.
     */
    List<DictItem> dictItemList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lzw, container, false);
            doMainLogic();
        } else {
            // A reused view may still be attached to its old parent, which must let it go before
            // it can be returned again.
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
        tv_result = (TextView) view.findViewById(R.id.tv_result);
        btn_encode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBytes uses the default charset (UTF-8 on Android), so a non-ASCII character
                // yields several bytes, each coded on its own.
                byte[] inputBytes = et_left.getText().toString().trim().getBytes();
                Log.i(TAG,"raw length===>"+inputBytes.length);
                List<Integer> codes=new ArrayList<Integer>();
                // Each click starts from the 256 single-byte entries again.
                doInitDict();
                // The longest run already in the dictionary goes out as its index; that run plus
                // the next byte becomes a new entry.
                byte[] current=new byte[0];
                for(int i=0;i<inputBytes.length;i++){
                    byte itemByte=inputBytes[i];
                    // Example with input ABAB. A is found; AB is not, so 65 is emitted and AB
                    // becomes 256. BA is not found, so 66 is emitted and BA becomes 257. AB is
                    // then found, and the end flushes 256, giving [65, 66, 256].
                    byte[] next=Arrays.copyOf(current,current.length+1);
                    next[current.length]=itemByte;
                    // The lookup is a linear scan over a dictionary that grows by one entry per
                    // emitted code.
                    if(indexOf(next)>=0){
                        current=next;
                    }else{
                        // current is never empty here, because every single byte is in the
                        // dictionary and a miss needs next to hold at least two bytes.
                        codes.add(indexOf(current));
                        DictItem item=new DictItem();
                        item.index=dictItemList.size();
                        item.items=next;
                        dictItemList.add(item);
                        current=new byte[]{itemByte};
                    }
                }
                // Flushes the last pending run. Empty input leaves current empty, so no code is
                // added and the count shows zero.
                if(current.length>0){
                    codes.add(indexOf(current));
                }
                tv_result.setText("原始字节数:"+inputBytes.length+"\n"+
                        "编码后个数:"+codes.size()+"\n"+
                        "编码:"+codes);
            }
        });
    }

    /**
     * Returns the first position whose bytes equal the argument, or -1. Positions match the index
     * fields, so the result is the code.
     */
    private int indexOf(byte[] items){
        for(int i=0;i<dictItemList.size();i++){
            if(Arrays.equals(dictItemList.get(i).items,items)){
                return i;
            }
        }
        return -1;
    }

    private void doInitDict(){
        dictItemList=new ArrayList<>();
        for(int i=0;i<256;i++){
            DictItem item=new DictItem();
            item.index=i;
            // Values 128 to 255 become negative bytes after the cast, which still match the signed
            // bytes from getBytes.
            item.items=new byte[]{(byte)i};
            dictItemList.add(item);
        }
    }
}
