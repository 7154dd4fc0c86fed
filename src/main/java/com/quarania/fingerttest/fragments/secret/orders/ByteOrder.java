/*
 * Shows a fragment explaining bit order and byte order, with two buttons that each report the
 * device's byte order. The first button runs a small script in a new WebView. The script views a
 * 32-bit value through an 8-bit array and logs the result, which the console callback shows as a
 * toast. The second button asks java.nio for the native order. Only the most recent WebView is
 * kept in a field, and it is destroyed before a new one is made and when the fragment is
 * destroyed.
 */
package com.quarania.fingerttest.fragments.secret.orders;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.base.BaseFragment;

public class ByteOrder extends BaseFragment {

    private View view;
    private Button btn_check1;
    private Button btn_check2;
    private TextView tv_content;
    private String TAG="ByteOrder";
    /**
     * Holds the WebView from the latest click of the first button, so it can be destroyed on the
     * next click or in onDestroy.
     */
    private WebView mLastWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired once; later calls detach and return the same instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_byte_order, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic(){
        tv_content=view.findViewById(R.id.tv_content);
        btn_check1=view.findViewById(R.id.btn_check1);
        btn_check2=view.findViewById(R.id.btn_check2);

        // Static explanatory text. Nothing else writes tv_content, so both buttons report through
        // toasts instead.
        tv_content.setText("比特序:bit顺序，目前计算机外设(包括网卡，硬盘等等)和CPU之间通过外部总线能自动正确的转换bit序，因为计算机外设交换都是字节流，而字节内部的bit序又自动转换了，所以这个基本没有影响\n" +
                "对于单一的字节(a byte),大部分处理器以相同的顺序处理位元（bit），因此单字节的存放方法和传输方式一般相同\n" +
                "大部分硬件使用小端位序\n\n\n" +
                "字节序:多字节数据(byte)存放的顺序\n" +
                "大端(big-endian):低地址存高字节\n" +
                "小端(little-endian):低地址存低字节\n\n" +
                "Java:大端\n" +
                "MIPS:大端\n" +
                "网络传输:大端\n" +
                "大端符合我们平时书写习惯\n" +
                "GIF文件:小端模式");

        btn_check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destroying the previous WebView first keeps at most one alive, however often the
                // button is pressed.
                if (mLastWebView != null) {
                    mLastWebView.destroy();
                }
                // This WebView is never added to the layout; it only runs the script.
                WebView mWebView = new WebView(getActivity());
                mLastWebView = mWebView;
                mWebView.getSettings().setJavaScriptEnabled(true);//启用js
                mWebView.setWebChromeClient(new WebChromeClient() {
                    // The message is shown as a toast on the UI thread and also logged.
                    public boolean onConsoleMessage(ConsoleMessage cm) {
                        final String message =cm.message();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showCustomToast(getActivity(),message);
                            }
                        });

                        Log.i(TAG,""+cm.message());
                        return super.onConsoleMessage(cm);
                    }
                });
                // A javascript: URL runs the code directly without loading a page. The script
                // stores 0x11223344 in a Uint32Array and reads its first byte through a Uint8Array
                // on the same buffer. A value of 0x44 means the lowest address holds the low byte
                // (little-endian), 0x11 means big-endian, and anything else yields a third
                // message. console.log hands the text to onConsoleMessage above.
                mWebView.loadUrl("javascript:" +
                        "let endianNess" +
                        " = () => {\n" +
                        "    let uInt32 = new Uint32Array([0x11223344]);\n" +
                        "    let uInt8 = new Uint8Array(uInt32.buffer);\n" +
                        " \n" +
                        "    if(uInt8[0] === 0x44) {\n" +
                        "        return 'Little Endian';\n" +
                        "    } else if (uInt8[0] === 0x11) {\n" +
                        "        return 'Big Endian';\n" +
                        "    } else {\n" +
                        "        return 'Maybe mixed-endian?';\n" +
                        "    }\n" +
                        "};\n" +
                        " \n" +
                        "console.log(endianNess());");
            }
        });

        btn_check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nativeOrder reports the byte order of the hardware the app runs on, not the
                // big-endian default of Java buffers. Any value other than BIG_ENDIAN is shown as
                // little-endian.
                if(java.nio.ByteOrder.nativeOrder()==java.nio.ByteOrder.BIG_ENDIAN){
                    ToastUtils.showCustomToast(getActivity(),"大端");
                }else{
                    ToastUtils.showCustomToast(getActivity(),"小端");
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the retained WebView along with the fragment, and clears the field so a later
        // check sees no WebView.
        if (mLastWebView != null) {
            mLastWebView.destroy();
            mLastWebView = null;
        }
        super.onDestroy();
    }
}
