/*
 * Lets the user pick an image through PhotoPreActivity, then shows its name, path, type and size.
 * For files whose extension is exactly "gif", it also parses the file byte by byte into a
 * GifInfoBean. doSetGifInfo reads the header, the logical screen descriptor and any global color
 * table in file order. doParseLabeledBlock then sends each later block, by its introducer byte, to
 * the extension or image descriptor parser until the trailer or end of stream. All parsers share
 * one FileInputStream, so each must consume exactly its block's bytes, and a graphic control
 * extension waits in tempGraphicExtension until the next image descriptor takes it.
 */
package com.quarania.fingerttest.fragments.secret.items.gifinfo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseActivity;
import com.quarania.fingerttest.photos.PhotoBean;
import com.quarania.fingerttest.photos.PhotoPreActivity;
import com.quarania.fingerttest.utils.FileSizeUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class GIFInformationActivity extends BaseActivity {

    private String TAG = "GIFInformationActivity";
    private View view;
    private ImageView iv_content;
    private TextView tv_info;
    private RecyclerView rv_each_image_info;
    private RecyclerView rv_global_color_table;
    private TextView tv_gif_info;
    private TextView tv_gif_info2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_gif_information);
        // Every other view is looked up from this root, so doMainLogic must run only after
        // setContentView.
        view = findViewById(R.id.ll_main);
        doMainLogic();
    }

    private void doMainLogic() {
        rv_global_color_table = (RecyclerView) view.findViewById(R.id.rv_global_color_table);
        rv_each_image_info = (RecyclerView) view.findViewById(R.id.rv_each_image_info);
        iv_content = (ImageView) view.findViewById(R.id.iv_content);
        tv_info = (TextView) view.findViewById(R.id.tv_base_info);
        tv_gif_info = (TextView) view.findViewById(R.id.tv_gif_info);
        tv_gif_info2 = (TextView) view.findViewById(R.id.tv_gif_info2);


        view.findViewById(R.id.tv_choose_gif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRealStartactivity();
            }
        });
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Request code 100 is checked again in onActivityResult to recognize the picker's answer.
     */
    private void doRealStartactivity() {
        Intent intent = new Intent(this,PhotoPreActivity.class);
        startActivityForResult(intent,100);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with result code 200 is handled; any other result, including a
        // cancelled pick, is ignored, so the extra is read only on this branch.
        if(requestCode == 100 && resultCode == 200){
            PhotoBean photo = data.getParcelableExtra("result");
            doReFreshView(photo);
        }
    }

    /**
     * Replaced on every pick; the adapters and text views below are filled from this object.
     */
    GifInfoBean gifInfoBean;
    private void doReFreshView(PhotoBean photo) {
        gifInfoBean = new GifInfoBean();
        Glide.with(this).load(photo.filePath).into(iv_content);
        // For "dir/anim.gif" the name is "anim.gif" and the extension is "gif"; a path with no dot
        // yields the whole path as its extension.
        String name = photo.filePath.substring(photo.filePath.lastIndexOf("/") + 1);
        String extension = photo.filePath.substring(photo.filePath.lastIndexOf(".") + 1);
        String fileSiz = FileSizeUtil.getFileSize(new File(photo.filePath));
        String info = "当前文件名字:"+name+"\n"+
        "当前文件路径:"+photo.filePath+"\n"+
        "当前文件类型:"+extension+"\n"+
        "当前文件大小:"+fileSiz;
        // The comparison is exact and case-sensitive, so only a lower-case "gif" extension goes on
        // to parsing.
        if(!"gif".equals(extension)){
            tv_info.setText(info+"\n"+"不是GIF文件,无法查看GIF信息");
            return;
        }
        tv_info.setText(info);


        // Parsing runs synchronously and fills the lists that the adapters below read, so it must
        // finish before they are created.
        doSetGifInfo(photo);
        gifInfoBean.toString();
        // The grid has 32 columns, so a 256-entry global table shows as 8 rows; without the flag,
        // the list is hidden and no adapter is set.
        if(gifInfoBean.globalColorTableFlag) {
            rv_global_color_table.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 32);
            rv_global_color_table.setLayoutManager(gridLayoutManager);
            rv_global_color_table.setAdapter(new ColorAdapter(gifInfoBean.globalColors));
        }else {
            rv_global_color_table.setVisibility(View.GONE);
        }
        gifInfoBean.print2(tv_gif_info2);

        rv_each_image_info.setLayoutManager(new WrapContentLinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        rv_each_image_info.setAdapter(new EachImageAdapter(gifInfoBean.imageBlockBeans));
    }

    private void doSetGifInfo(PhotoBean photo) {
        gifInfoBean = new GifInfoBean();
        // Clearing this ensures that a graphic control extension left over from an earlier file is
        // not attached to this file's first image.
        tempGraphicExtension = null;
        try {
            // The first 6 bytes are the signature and version, decoded with the platform default
            // charset.
            byte[] bytes = new byte[6];
            FileInputStream fileInputStream = new FileInputStream(photo.filePath);
            fileInputStream.read(bytes, 0, 6);
            String s = new String(bytes);
            gifInfoBean.format = s; // GIF87a
            // Logical screen width and height come next, each a 2-byte little-endian value read by
            // doReadShort1.
            gifInfoBean.width = doReadShort1(fileInputStream);

            gifInfoBean.height = doReadShort1(fileInputStream);

            // The packed byte must be read before the global table, because the table's presence
            // and size come from it.
            doReadPackedData(gifInfoBean,fileInputStream);

            // The background color index and the aspect ratio are single bytes, read in file order
            // between the packed byte and the color table.
            gifInfoBean.backgroundColorIndex = fileInputStream.read();
            gifInfoBean.pixelAspectRatio = fileInputStream.read();
            if(gifInfoBean.globalColorTableFlag) {
                doParseGlobalColor(gifInfoBean, fileInputStream);
            }
            // After the optional global table, the rest of the file is a sequence of labeled
            // blocks, so the stream must stand exactly at the first introducer here.
            doParseLabeledBlock(gifInfoBean,fileInputStream);


            gifInfoBean.print(tv_gif_info);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 21 0x1 0xFE 0xFF  扩展块
     * 2c 图片标识符
     * 3b 结束标志
     */
    private void doParseLabeledBlock(GifInfoBean gifInfoBean, FileInputStream fis) {
        try {

            while(true){
                // Each pass reads one introducer byte; any value other than the four cases is
                // skipped, and the next byte is treated as an introducer.
                int i = fis.read();
                switch (i){
                    case 0X21:
                        doParesExtension(gifInfoBean,fis);
                        break;
                    case 0X2C:
                        doParceImageDescriptor(gifInfoBean,fis);
                        break;
                    case 0x3B:
                        fis.close();
                        break;
                    case -1: // 文件提前结束
                        fis.close();
                        break;

                }

                // The break inside the switch only leaves the switch, so this check ends the loop
                // on the trailer or at end of stream, after the stream has been closed.
                if(i == 0x3B || i == -1){

                    break;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 2c :
     * image left position
     * image top position
     * image width
     * image height
     *
     * 图片标识符       1byte  8bit
     * 图片左边偏移     2byte
     * 图片顶部偏移     2byte
     * 图片宽度 2
     * 图片高度 2
     *
     * 打包字段
     * 1字节 8位
     *         局部颜色表标志  1bit
     *         交叉标志 1bit
     *         排序标志 1bit
     *         保留字段      2bit
     *         局部颜色表大小 3bit
     *
     */

    private void doParceImageDescriptor(GifInfoBean gifInfoBean, FileInputStream fis) {

        // The descriptor holds four little-endian 2-byte fields in the order left, top, width,
        // height, so these reads must stay in this order.
        ImageBlockBean imageBlockBean = new ImageBlockBean();
        imageBlockBean.leftPosition = doReadShort1(fis);

        imageBlockBean.topPosition = doReadShort1(fis);

        imageBlockBean.width = doReadShort1(fis);

        imageBlockBean.height = doReadShort1(fis);

        try{
            // Example: packed 0x87 (1000 0111) gives a local table flag of 1, interlace 0, sort 0,
            // reserved 0 and a size field of 7.
            int packedData = fis.read();

            int localColortable = (packedData &0x80) >> 7;
            int interlace = (packedData &0x40) >> 6;
            int sort = (packedData &0x20) >> 5;
            int reserved = (packedData &0x18) >> 3;
            int localColorTableSize = (packedData &0x07);

            imageBlockBean.localColortable = localColortable == 1;
            imageBlockBean.localInterlaced = interlace == 1;
            imageBlockBean.sorted = sort == 1;
            imageBlockBean.reserved = reserved;
            // The table holds 2^(n+1) entries, so a size field of 7 gives 256 entries and 0 gives
            // 2.
            Double power1 = Math.pow(2, localColorTableSize + 1);
            imageBlockBean.loaclColorTableSize = power1.intValue();
            // This attaches the most recent graphic control extension and then clears it, since it
            // applies only to the image that follows it.
            if(tempGraphicExtension != null) {
                imageBlockBean.graphicExtension = tempGraphicExtension;
                tempGraphicExtension = null;
            }

            // In the file, the local table sits between the descriptor and the image data, so it
            // must be consumed before doParseTableBasedImageData runs.
            if(imageBlockBean.localColortable){
                doParseLocalColorTable(imageBlockBean,fis);
            }

            doParseTableBasedImageData(imageBlockBean,fis);

            // The block is added only if the reads in this try block raised no IOException.
            gifInfoBean.imageBlockBeans.add(imageBlockBean);

        }catch (IOException e){
            e.printStackTrace();
        }

    }


    /**
     * 1byte LZW最小编码长度
     * 1byte 数据字节数
     * 1byte 数据包含字节[数据字节数]
     * 重复上面两个步骤
     * subBLockSize == 0 子块说明此块已完成
     */
    private void doParseTableBasedImageData(ImageBlockBean type, FileInputStream fis) {
        int read;
        List<ImageSubBlock> subBlockList = new ArrayList<>();
        try{
            // The LZW minimum code size byte is consumed so that the next read is the first
            // sub-block's size.
            int min = fis.read(); // LZW最小编码长度
             read = fis.read(); //subBlockSize
             // When the first size byte is 0, the image has no data sub-blocks and type.subBlocks
             // keeps its prior value.
             if(read > 0){
                 do {

                     ImageSubBlock imageSubBlock = new ImageSubBlock();
                     byte[] bytes = new byte[read];
                     // The stored bytes are the raw compressed data; nothing here decodes the LZW
                     // stream.
                     fis.read(bytes);
                     imageSubBlock.subBLockData = bytes;
                     imageSubBlock.length = read;
                     subBlockList.add(imageSubBlock);
                     type.subBlocks = subBlockList;
                     read = fis.read();
                 }while (read > 0);
             }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //    0xFE	注释拓展
//    0xFF	程序定制拓展
//    0xF9	图形控制拓展
//    0x01	文本内容拓展
    GraphicExtension tempGraphicExtension;
    /**
     * Runs after a 0x21 introducer; it reads the label byte and parses or skips the extension so
     * the stream ends up just past its block terminator. A label other than the four handled ones
     * consumes nothing more, and the main loop then resumes from the next byte.
     */
    private void doParesExtension(GifInfoBean gifInfoBean, FileInputStream fis) {
        try{
            int extensionLabel = fis.read();
            if(extensionLabel == 0XFF){ // 程序定制拓展
                ApplicationExtentionBean app = new ApplicationExtentionBean();
                app.extensionType = ExtensionType.Application;
                // The block size is stored but not used: exactly 8 identifier bytes and 3
                // authentication bytes are read whatever its value.
                app.blockSize = fis.read(); // 11
                byte[] bytes = new byte[8];
                fis.read(bytes);

                app.appIdentifier =new String(bytes); // 应用标识符

                byte[] bytes2 = new byte[3];
                fis.read(bytes2);
                app.authentication = new String(bytes2); // 验证码
                //应用数据
                // 子区块
                // 大小字节
                // n byte
                // 数据
                // 重复 大小 数据
                // 0
                int read2 = fis.read();
                // Each sub-block is a size byte followed by that many bytes, ending at a size of
                // 0; for example, 3, three data bytes, 0 yields one SubBlock of length 3.
                if(read2 > 0){
                    app.haveSubBlock = true;
                    app.subBlockList = new ArrayList<>();
                    do {
                        byte[] bytes3 = new byte[read2];
                        fis.read(bytes3);
                        SubBlock subBlock = new SubBlock();
                        // Sub-block bytes are decoded as UTF-8 text even if they hold binary
                        // values, so the shown content may contain replacement characters.
                        String strState = new String(bytes3, Charset.forName("utf-8"));
                        subBlock.content = strState;
                        subBlock.length = read2;
                        app.subBlockList.add(subBlock);
                        read2 = fis.read();
                    }while (read2 > 0);

                }else{
                    app.haveSubBlock = false;
                }
                //结束
                gifInfoBean.extensionBeans.add(app);
            }else if(extensionLabel == 0XFE){ // 注释拓展 评论  可跳过
                // Comment text is not kept; its sub-blocks are read and discarded up to the 0
                // terminator.
                doSkipSubBlocks(fis);
                // 1byte 数据字节数
                //n byte 数据
                //重复以上两步
                //0



            }else if(extensionLabel == 0X01){// 0x01	文本内容拓展
                // The 12-byte plain text header is itself laid out as a sub-block, so
                // doSkipSubBlocks skips it along with the text sub-blocks.
                doSkipSubBlocks(fis);
                // 1byte 数据字节数(12)
                //n byte 数据
                //重复以上两步
                //0
            }else if(extensionLabel == 0XF9){ // 图形控制拓展
                // The extension is held until the next image descriptor takes it, so a second
                // control extension before an image replaces the first.
                GraphicExtension graphicExtension = new GraphicExtension();
                tempGraphicExtension = graphicExtension;
                graphicExtension.blockSize = fis.read();

                    // Example: packed 0x09 (0000 1001) gives reserved 0, disposal method 2, user
                    // input flag 0 and transparency flag 1.
                    int packedFields = fis.read();
                // 保留字段 3bit   000 0 0 0

                int reserved = (packedFields & 0XE0) >> 5;
                // The reserved bits are kept as a binary string, so 0 is stored as "0" and 5 as
                // "101".
                graphicExtension.reserved = Integer.toBinaryString(reserved);

                // 处理方式 3bit   0 0 0

                int dispoalMethod = (packedFields & 0X1C) >> 2;
                graphicExtension.dispoalMethod = dispoalMethod;


                // 用户输入标志 1bit   0

                int anInt = (packedFields & 0X02) >> 1;
                graphicExtension.inputFlag = anInt == 1;

                // 透明颜色标志 1bit   0
                int transparencyFlag = (packedFields & 0X01);
                graphicExtension.transparency = transparencyFlag == 1;


                    // 延时处理时间 2byte
                graphicExtension.delayTime =  doReadShort1(fis);

                // 透明颜色索引 1byte
                graphicExtension.transparentColorIndex = fis.read();

                // 块终止符 1byte 0
                int read3 = fis.read();
                // A non-zero terminator is only logged; parsing continues from the current
                // position.
                if(read3 != 0){
                    Log.e(TAG,"parese Error graphic Extension");
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     *  Red
     * Green
     * Blue
     * 每个颜色3byte
     */

    private void doParseGlobalColor(GifInfoBean gifInfoBean, FileInputStream fileInputStream) {
        gifInfoBean.globalColors = new ArrayList<>();
        // The loop count comes from globalColorTableSize and each entry is 3 bytes, so 256 entries
        // consume 768 bytes.
        for(int i = 0 ; i< gifInfoBean.globalColorTableSize;i++){
            try {
                int R = fileInputStream.read(); // 0-255
                int G = fileInputStream.read(); // 0 - 255
                int B = fileInputStream.read(); // 0 -255






                Log.i(TAG, "R===>"+Integer.toHexString(R));
                Log.i(TAG, "G===>"+Integer.toHexString(G));
                Log.i(TAG, "B===>"+Integer.toHexString(B));
                // Example: R 0x12, G 0x34, B 0x56 gives 0xFF123456, an opaque color usable
                // directly as a view background.
                int color = R << 16 | G << 8 | B | 0xff000000;

                ColorTableItemBean colorTableItemBean = new ColorTableItemBean();
                colorTableItemBean.color = color;
                gifInfoBean.globalColors.add(colorTableItemBean);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 全局颜色表标志
     * 颜色分辨率
     * 排序标志
     * 全局颜色表大小
     */

    private void doReadPackedData(GifInfoBean gifInfoBean, FileInputStream fileInputStream) {
        try {
            // Example: packed 0x91 (1001 0001) gives flag 1, color resolution field 1 (stored as
            // 4), sort 0 and size field 1 (stored as 4 entries).
            int packedField = fileInputStream.read();

            int globalColorTableFlag = (packedField & 0X80) >> 7;

            int colorRes = (packedField & 0X70) >> 4;

            int sort = (packedField & 0X08) >> 3;

            int globalColorTableSize = (packedField & 0X07);

            gifInfoBean.globalColorTableFlag =globalColorTableFlag == 1;
            // Both the resolution and the table size are stored as 2^(n+1), so a 3-bit field of 7
            // becomes 256.
            gifInfoBean.colorResolution = (new Double(Math.pow(2,colorRes+1))).intValue();
            gifInfoBean.sortFlag = sort == 1;
            gifInfoBean.globalColorTableSize = (new Double(Math.pow(2,globalColorTableSize+1))).intValue();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * Reads size bytes and skips that many bytes each time, stopping at a 0 terminator or at end
     * of stream, where read returns -1.
     */
    private void doSkipSubBlocks(FileInputStream fis) throws IOException {
        int size = fis.read();
        while (size > 0) {
            for (int k = 0; k < size; k++) {
                fis.read();
            }
            size = fis.read();
        }
    }

    // 小端读取2字节
    int doReadShort1(InputStream fis)
    {
        // The low byte comes first: bytes 0x2C then 0x01 give (0x01 << 8) | 0x2C = 300. At end of
        // stream both reads return -1, and the result is -1.
        int low = 0;
        int high =0;
        try {
            low = fis.read();
            high=fis.read();

        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return (high << 8)| low ;
    }

    /**
     * Works like doParseGlobalColor, but the entry count comes from the image's
     * loaclColorTableSize and the colors go into type.localColors.
     */
    private void doParseLocalColorTable(ImageBlockBean type, FileInputStream fileInputStream) {
        type.localColors = new ArrayList<>();
        for(int i = 0 ; i< type.loaclColorTableSize;i++){
            try {
                int R = fileInputStream.read(); // 0-255
                int G = fileInputStream.read(); // 0 - 255
                int B = fileInputStream.read(); // 0 -255






                Log.i(TAG, "R===>"+Integer.toHexString(R));
                Log.i(TAG, "G===>"+Integer.toHexString(G));
                Log.i(TAG, "B===>"+Integer.toHexString(B));
                int color = R << 16 | G << 8 | B | 0xff000000;

                ColorTableItemBean colorTableItemBean = new ColorTableItemBean();
                colorTableItemBean.color = color;
                type.localColors.add(colorTableItemBean);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
}
