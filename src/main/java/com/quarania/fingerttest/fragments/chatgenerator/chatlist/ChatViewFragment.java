/*
 * Shows one stored chat, passed in the arguments as a ChatBigBean under "bean", as a message list
 * loaded from the database, and lets the user pick left and right actors, type and append
 * messages, run custom bottom actions, and edit, delete or share the chat as an image. doMainLogic
 * runs once, when the view is first inflated, and binds every view and listener. Those listeners
 * share chatBeans, the adapter's leftActor, rightActor, leftSelected and rightSelected fields, and
 * keyBoardStatus. A global layout listener, added in onCreate and removed in onDestroy, measures
 * the soft keyboard once and sizes the ll_extra panel to match. The edit screen and the
 * custom-action screen are opened for a result, and a result of 200 from editing finishes the host
 * activity with 200 as well.
 */
package com.quarania.fingerttest.fragments.chatgenerator.chatlist;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.chatgenerator.AdapterForChatGenerator;
import com.quarania.fingerttest.fragments.chatgenerator.ChatBeanGeneratUtil;
import com.quarania.fingerttest.fragments.chatgenerator.ChatGeneratorActivity;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ChatBean;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ChatBeanType;
import com.quarania.fingerttest.fragments.chatgenerator.chooseactor.ChooseActorCallBack;
import com.quarania.fingerttest.fragments.chatgenerator.chooseactor.ChooseActorFragment;
import com.quarania.fingerttest.fragments.chatgenerator.customaction.AdapterForCustomBottomAction;
import com.quarania.fingerttest.fragments.chatgenerator.customaction.CustomAction;
import com.quarania.fingerttest.fragments.chatgenerator.customaction.CustomActionData;
import com.quarania.fingerttest.fragments.chatgenerator.utils.DbUtilForChatGenerator;
import com.quarania.fingerttest.fragments.chatgenerator.utils.InputMethodUtils;
import com.quarania.fingerttest.fragments.shake.works.ShareUtil;
import com.quarania.fingerttest.fragments.textemotion.utils.BitmapUtil;
import com.quarania.fingerttest.fragments.textemotion.utils.UtilForChooseImg;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.DipUtil;
import com.quarania.fingerttest.utils.filepath.FilePathUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatViewFragment extends BaseFragment {
    private String TAG = "ChatGenerateFragment";
    ChatBigBean chatBigBean;
    /**
     * Message list behind the chat adapter. The DB result replaces it in doMainLogic. The send
     * button and CustomAction.doAction change it in place, so the adapter, which holds this same
     * list, only needs a notify call afterwards.
     */
    private List<MultiItemEntity> chatBeans = new ArrayList<>();
    private RecyclerView recyclerView;
    private AdapterForChatGenerator adapterForChatGenerator;
    protected ClipboardManager clipboard;
    private ScrollView mScrollView;
    private View view;
    private TextView tv_title;
    private TextView tv_share;
    private TextView tv_delete;
    private TextView tv_edit;
    private LinearLayout ll_extra;
    private int et_input_action = 0;
    private EditText et_input_content;
    private TextView btn_send;
    private ImageView iv_add_extra_operation;
    private FrameLayout fl_choose_avatar_container;
    private LinearLayout ll_bottom_send_message;
    private View view_blank;
    private LinearLayout ll_other_place;
    RecyclerView rv_custom;
    AdapterForCustomBottomAction adapterForCustomBottomAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener reads the decor view's visible frame, so it is attached to the activity
        // window rather than this fragment's view. onDestroy must remove this same instance.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once. On later calls the cached view is detached
        // from its old parent first, because a view can have only one parent. doMainLogic does not
        // run again, so listeners are not added twice.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_fragmment_chat_view, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        // The fragment must be created with arguments holding a ChatBigBean under "bean". Without
        // one, getArguments() or chatBigBean.title fails at once.
        chatBigBean = (ChatBigBean) getArguments().getParcelable("bean");
        // Replaces the empty initial list. Every later reference, including the adapter built
        // below, uses this loaded list.
        chatBeans = DbUtilForChatGenerator.getAllMessageOfOneBigChat(chatBigBean);
        mScrollView = view.findViewById(R.id.mScrollView);
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(chatBigBean.title);
        tv_share = view.findViewById(R.id.tv_share);
        tv_delete = view.findViewById(R.id.tv_delete);
        tv_edit = view.findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEdit();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDelete();
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShareChat();
            }
        });
        // Kept in a field so the click handler below can index it by adapter position.
        // onActivityResult replaces this list and the adapter data together, which keeps those
        // indexes aligned.
        multiItemEntities = CustomActionData.getCustomActions();
        adapterForCustomBottomAction = new AdapterForCustomBottomAction(multiItemEntities);
        rv_custom = view.findViewById(R.id.rv_custom);
        // With HORIZONTAL orientation the span count of 6 sets the number of rows, and further
        // columns scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        rv_custom.setLayoutManager(gridLayoutManager);
        rv_custom.setAdapter(adapterForCustomBottomAction);
        adapterForCustomBottomAction.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CustomAction customAction = (CustomAction) multiItemEntities.get(position);
                // Action type 1000 opens the custom-action screen with "position" 248. Request
                // code 201 is matched in onActivityResult, which reloads this list when the result
                // is 200.
                if (customAction.actionType == 1000) {//自定义
                    Intent intent = new Intent(getActivity(), ActivityForOther.class);
                    intent.putExtra("position", 248);
                    startActivityForResult(intent, 201);
                } else {
                    // Copies the adapter's current actors onto the action before it runs, so the
                    // action works with whichever actors are chosen right now. It may be null for
                    // a side that has no actor yet.
                    customAction.leftActor = adapterForChatGenerator.leftActor;
                    customAction.rightActor = adapterForChatGenerator.rightActor;
                    customAction.doAction(adapterForChatGenerator, chatBeans, recyclerView);
                }
            }
        });
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ll_other_place = view.findViewById(R.id.ll_other_place);
        ll_other_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
            }
        });
        ll_bottom_send_message = view.findViewById(R.id.ll_bottom_send_message);
        ll_extra = view.findViewById(R.id.ll_extra);
        iv_add_extra_operation = view.findViewById(R.id.iv_add_extra_operation);
        btn_send = view.findViewById(R.id.btn_send);
        fl_choose_avatar_container = view.findViewById(R.id.fl_choose_avatar_container);
        recyclerView = view.findViewById(R.id.rv_main);
        et_input_content = view.findViewById(R.id.et_input_content);
        et_input_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field shows the send button and hides the plus button, and an empty
                // one does the reverse. For example, typing "a" shows send, and deleting it shows
                // the plus again. Text of only spaces also counts as non-empty here, although the
                // sent content is trimmed.
                if (!TextUtils.isEmpty(s)) {
                    showSend();
                } else {
                    hideSend();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_input_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field is taken to open the keyboard, so keyBoardStatus becomes true
                // and the next plus tap will hide the keyboard instead of showing it.
                keyBoardStatus = true;
                et_input_action++;
                // The 300 ms delay lets the keyboard and layout settle before scrolling to the
                // last entry, so that entry ends up above the keyboard.
                et_input_content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(chatBeans.size() - 1);
                    }
                }, 300);
                ll_extra.setVisibility(View.VISIBLE);
            }
        });
        iv_add_extra_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShowExtraOperation();
            }
        });
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapterForChatGenerator = new AdapterForChatGenerator(chatBeans);
        adapterForChatGenerator.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks are dispatched by view id: the avatar buttons choose an actor, the
                // chat buttons pick the speaking side, and any other child closes the input.
                switch (view.getId()) {
                    case R.id.iv_left_avatar_add:
                        doChooseActor(0);
                        break;
                    case R.id.iv_right_avatar_add: {
                        doChooseActor(1);
                        break;
                    }
                    case R.id.iv_left_chat_add: {
                        // A message can only be written for a side that has an actor. Otherwise a
                        // dialog offers to choose one through doChooseActor(0), and the return
                        // leaves the selection unchanged.
                        if (adapterForChatGenerator.leftActor == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("选择角色");
                            builder.setMessage("请先选择左侧加号按钮选择一个角色");
                            builder.setPositiveButton("选择角色", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    doChooseActor(0);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            return;
                        }
                        // The two selection flags are kept exclusive. The full redraw shows the
                        // new side, and the send button reads leftSelected to decide the role and
                        // message type.
                        adapterForChatGenerator.leftSelected = true;
                        adapterForChatGenerator.rightSelected = false;

                        adapterForChatGenerator.notifyDataSetChanged();
                        doShowInput();
                        break;
                    }
                    case R.id.iv_right_chat_add: {
                        // Same check as the left side, but the dialog's positive button opens the
                        // picker for the right actor, with type 1.
                        if (adapterForChatGenerator.rightActor == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("选择角色");
                            builder.setMessage("请先选择左侧加号按钮选择一个角色");
                            builder.setPositiveButton("选择角色", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    doChooseActor(1);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            return;
                        }
                        adapterForChatGenerator.rightSelected = true;
                        adapterForChatGenerator.leftSelected = false;
                        adapterForChatGenerator.notifyDataSetChanged();
                        doShowInput();
                        break;
                    }
                    // Taps on a row's root, or on any child not listed above, close the input
                    // area.
                    case R.id.viewgroop_root: {
                        hideInput();
                        break;
                    }
                    default: {
                        hideInput();
                        break;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapterForChatGenerator);
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatBean chatBean = new ChatBean();
                // If neither side is selected, the message falls to the right actor and gets
                // RIGHT_CONTENT.
                if (adapterForChatGenerator.leftSelected) {
                    chatBean.role = adapterForChatGenerator.leftActor;
                } else {
                    chatBean.role = adapterForChatGenerator.rightActor;
                }
                chatBean.content = et_input_content.getText().toString().trim();
                chatBean.chatBeanType = adapterForChatGenerator.leftSelected ? ChatBeanType.LEFT_CONTENT : ChatBeanType.RIGHT_CONTENT;
                et_input_content.setText("");
                // Inserts at size minus 2, so the last two entries stay at the end of the list.
                // For example, with 5 entries the new message goes to index 3, and the old entries
                // 3 and 4 move to 4 and 5. The list needs at least two entries, or the index is
                // negative and add throws.
                chatBeans.add(chatBeans.size() - 2, chatBean);
                // The scroll is requested before the notify call. Both run in the same click, so
                // layout applies them together.
                recyclerView.scrollToPosition(chatBeans.size() - 1);
                adapterForChatGenerator.notifyDataSetChanged();
            }
        });
        View view_back_all = view.findViewById(R.id.iv_back_all);
        view_back_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Opens the editor with the same bean. Request code 202 is handled in onActivityResult, which
     * closes this screen when the editor returns 200.
     */
    private void doEdit() {
        Intent intent = new Intent(getActivity(), ChatGeneratorActivity.class);
        intent.putExtra("bean", chatBigBean);
        startActivityForResult(intent, 202);
    }

    /**
     * Asks for confirmation first. Only the positive button deletes the chat from the database,
     * sets result 200 (the code also used after editing) and finishes the host activity.
     */
    private void doDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("删除对话");
        builder.setMessage("确定删除这条对话?");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DbUtilForChatGenerator.deleteOneChat(chatBigBean);
                        getActivity().setResult(200);
                        getActivity().finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * The background thread only builds the target file, named from the current milliseconds with
     * a .png suffix. Capturing the scroll view and saving the bitmap are posted back to the UI
     * thread, where views must be drawn.
     */
    private void doShareChat() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在生成分享图片,请稍候......");
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(FilePathUtil.getChatGeneratorShareImageDir(getActivity()), System.currentTimeMillis() + ".png");
                ChatViewFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a RuntimeException is caught. On failure the progress dialog is
                        // closed, a toast is shown, and the share step is skipped. On success the
                        // saved path goes to ShareUtil.
                        try {
                            UtilForChooseImg.saveBitmap(BitmapUtil.getBitmapByScrollView(mScrollView), file.getAbsolutePath());
                        } catch (RuntimeException e) {
                            progressDialog.dismiss();
                            ToastUtils.show(getActivity(), "生成分享图片失败");
                            return;
                        }
                        progressDialog.dismiss();
                        ShareUtil.doShareGifWithAlbum(getActivity(), file.getAbsolutePath());
                    }
                });
            }
        }).start();
    }

    /**
     * A list of four or fewer entries is treated as having nothing to clear. Anything longer asks
     * for confirmation first.
     */
    private void doClear() {
        if (chatBeans.size() <= 4) {
            ToastUtils.show(getActivity(), "已经清空");
            return;
        }
        hideInput();
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("清空").setMessage("确定清空?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reassigns chatBeans to a freshly generated list and hands it to the adapter with
                // setNewData. Handlers that read the field, such as send, then use the new list.
                // Both actors and both selection flags are reset.
                chatBeans = ChatBeanGeneratUtil.generateInitialChatBeans();
                adapterForChatGenerator.leftActor = null;
                adapterForChatGenerator.rightActor = null;
                adapterForChatGenerator.rightSelected = false;
                adapterForChatGenerator.leftSelected = false;
                adapterForChatGenerator.setNewData(chatBeans);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        alertDialog.show();
    }

    /**
     * Uses the same threshold of four entries as doClear. The four strings are passed in the same
     * order as in the message edit dialog below, where the last one carries the current content.
     * Here the last one is empty.
     */
    private void doSave() {
        if (chatBeans.size() <= 4) {
            ToastUtils.show(getActivity(), "请先输入内容");
            return;
        }
        hideInput();
        List<String> strings = new ArrayList<>();
        strings.add("对话名称");
        strings.add("名称");
        strings.add("请输入对话名称");
        strings.add("");
        DialogUtil.doShowEditDialog(getActivity(), getLayoutInflater(), strings, new CallBackForDialogUtil() {
            @Override
            public void close() {

            }

            @Override
            public void input(String input) {
                // An empty name shows a toast and leaves the dialog result unsaved.
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.show(getActivity(), "请输入对话名称");
                    return;
                }
                ChatBigBean chatBigBean = new ChatBigBean();
                chatBigBean.title = input;
                chatBigBean.chats = chatBeans;
                // Needs a left actor, because its filePath is read without a null check.
                chatBigBean.lastAvatar = adapterForChatGenerator.leftActor.filePath;
                // Index size minus 3 is the entry just before the final two, which is where the
                // send button puts the newest message. For example, with 7 entries this reads
                // index 4. That entry must be a ChatBean for the casts to work.
                chatBigBean.lastMessage = ((ChatBean) chatBeans.get(chatBeans.size() - 3)).content;
                chatBigBean.lastModifiedTime = ((ChatBean) chatBeans.get(chatBeans.size() - 3)).messageTime;
                DbUtilForChatGenerator.doAddChat(chatBigBean);
                // After the chat is stored, the list and actor state are reset and the host
                // finishes with result 200.
                chatBeans = ChatBeanGeneratUtil.generateInitialChatBeans();
                adapterForChatGenerator.leftActor = null;
                adapterForChatGenerator.rightActor = null;
                adapterForChatGenerator.rightSelected = false;
                adapterForChatGenerator.leftSelected = false;
                getActivity().setResult(200);
                getActivity().finish();
            }

            @Override
            public void inputModel(int type) {

            }

            @Override
            public void inputModel(int type, int additrio) {

            }
        }, R.layout.dialog_input_word_chat_content);
    }

    /**
     * 显示复制删除弹窗
     */
    private void doShowOperationPopWindow(View view, ChatBean chatBean) {
        // The copy and edit popup appears only for text messages on either side. Other entry types
        // return at once.
        if (chatBean.chatBeanType != ChatBeanType.LEFT_CONTENT && chatBean.chatBeanType != ChatBeanType.RIGHT_CONTENT) {
            return;
        }
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable, so a tap outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        View popView = View.inflate(getActivity(), R.layout.chat_back_copy, null);
        TextView tv_copy = popView.findViewById(R.id.tv_copy);
        TextView tv_edit = popView.findViewById(R.id.tv_edit);
        TextView tv_delete = popView.findViewById(R.id.tv_delete);
        popupWindow.setContentView(popView);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the message text as plain text with no label.
                ClipData mClipData = ClipData.newPlainText(null, chatBean.content);
                clipboard.setPrimaryClip(mClipData);
                popupWindow.dismiss();
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                List<String> strings = new ArrayList<>();
                strings.add("修改这条消息");
                strings.add("信息");
                strings.add("请输入修改后的内容");
                strings.add(chatBean.content);
                DialogUtil.doShowEditDialog(getActivity(), getLayoutInflater(), strings, new CallBackForDialogUtil() {
                    @Override
                    public void close() {

                    }

                    @Override
                    public void input(String input) {
                        if (TextUtils.isEmpty(input)) {
                            ToastUtils.show(getActivity(), "请输入修改后的内容");
                            return;
                        }
                        // Edits the bean in place inside the shared list, then redraws so the new
                        // text appears.
                        chatBean.content = input;
                        adapterForChatGenerator.notifyDataSetChanged();
                    }

                    @Override
                    public void inputModel(int type) {

                    }

                    @Override
                    public void inputModel(int type, int additrio) {

                    }
                }, R.layout.dialog_input_word_chat_content);
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The x offset centres a popup 152dp wide over the anchor. For example, a 400 px anchor at
        // density 2 gives 304 px, and (400 - 304) / 2 = 48. The y offset lifts the popup by the
        // anchor's height plus 40dp, so a 100 px anchor gives -(100 + 80) = -180.
        popupWindow.showAsDropDown(view, (view.getWidth() - DipUtil.dip2px(getActivity(), 152)) / 2, -(view.getHeight() + DipUtil.dip2px(getActivity(), 40)));
    }


    /**
     * Data for the custom-action grid. It is reassigned together with the adapter's data, so
     * positions from the adapter index the right action.
     */
    List<MultiItemEntity> multiItemEntities = new ArrayList<>();

    @Override
    public void onDestroy() {
        // Removes the listener registered in onCreate. Because it is the same field instance,
        // removal matches the registration.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        super.onDestroy();
    }

    public void onBackPressed() {


    }


    private int mWindowHeight = 0; // 获取当前窗口实际的可见区域
    private int mSoftKeyBoardHeight = 0; // 获取软件盘的高度
    private int finalSoftInputHeight = 0;//最终软键盘高度
    /**
     * The first callback stores the visible height as the baseline. Any later, different height
     * gives the keyboard height as baseline minus visible height. For example, 1920 - 1100 = 820.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            if (mWindowHeight == 0) {
                mWindowHeight = visibleHeight;
            } else {
                // When the visible height returns to the baseline, mSoftKeyBoardHeight keeps its
                // last value and is not reset.
                if (mWindowHeight != visibleHeight) {
                    mSoftKeyBoardHeight = mWindowHeight - visibleHeight;
                    System.out.println("SoftKeyboard height = " + mSoftKeyBoardHeight);
                }
            }
            // Runs once: the first positive height is stored in finalSoftInputHeight, which
            // nothing resets. A taller visible area gives a negative height and does not enter
            // this block. The window then switches to adjust-nothing, so it stops resizing for the
            // keyboard. ll_extra takes the keyboard's height and becomes visible, so the panel
            // reserves the keyboard's space.
            if (mSoftKeyBoardHeight > 0 && finalSoftInputHeight <= 0) {
                et_input_action--;
                finalSoftInputHeight = mSoftKeyBoardHeight;
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_extra.getLayoutParams();
                layoutParams.height = finalSoftInputHeight;
                ll_extra.setLayoutParams(layoutParams);
                ll_extra.setVisibility(View.VISIBLE);
            }

            Log.i(TAG, "getResources().getDisplayMetrics().densityDpi" + getResources().getDisplayMetrics().density);
        }
    };

    /**
     * Toggles between the keyboard and the extra panel using the tracked flag. When the keyboard
     * is marked open, it is hidden and the panel shows in its place. Otherwise the keyboard opens
     * and the panel becomes INVISIBLE rather than GONE, which keeps its keyboard-sized height
     * reserved so the input bar stays where it was.
     */
    private void doShowExtraOperation() {
        if (keyBoardStatus) {
            InputMethodUtils.hide(getActivity(), et_input_content);
            ll_extra.setVisibility(View.VISIBLE);
        } else {
            InputMethodUtils.showKeyboard(et_input_content);
            ll_extra.setVisibility(View.INVISIBLE);
        }
        keyBoardStatus = !keyBoardStatus;
    }

    /**
     * Tracked by hand rather than queried from the input method. It is set on field taps and in
     * doShowInput, cleared in hideInput, and flipped by doShowExtraOperation.
     */
    private boolean keyBoardStatus = false;//true打开，false关闭

    /**
     * 强制收回输入界面
     */
    private void hideInput() {
        // Hides the bottom input bar and the keyboard, and clears the flag. ll_extra's visibility
        // is left as it is.
        if (ll_bottom_send_message.getVisibility() == View.VISIBLE) {
            ll_bottom_send_message.setVisibility(View.GONE);
        }
        keyBoardStatus = false;
        InputMethodUtils.hide(getActivity(), et_input_content);
    }


    /**
     * 隐藏send按钮
     */
    private void hideSend() {
        iv_add_extra_operation.setVisibility(View.VISIBLE);
        btn_send.setVisibility(View.GONE);
    }

    /**
     * 显示send按钮
     */
    private void showSend() {
        btn_send.setVisibility(View.VISIBLE);
        iv_add_extra_operation.setVisibility(View.GONE);
    }

    /**
     * 显示输入框
     */
    private void doShowInput() {
        // Returns early when the panel and bar are both visible and the panel is at least the
        // keyboard's height, meaning the input area is already open. Before the keyboard has been
        // measured, finalSoftInputHeight is 0, so the height test always passes.
        if (ll_extra.getVisibility() == View.VISIBLE && ll_bottom_send_message.getVisibility() == View.VISIBLE && ll_extra.getHeight() >= finalSoftInputHeight)
            return;
        InputMethodUtils.showKeyboard(et_input_content);
        keyBoardStatus = true;
        // The bar, the panel and the scroll to the last entry are delayed by 300 ms so they apply
        // after the keyboard has started to open.
        et_input_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_bottom_send_message.setVisibility(View.VISIBLE);
                ll_extra.setVisibility(View.VISIBLE);
                recyclerView.scrollToPosition(chatBeans.size() - 1);
            }
        }, 300);
    }


    public void onNewIntent() {
        requestLayoutCount++;
    }

    private int requestLayoutCount = 1;

    @Override
    public void onResume() {
        super.onResume();
        requestLayoutCount++;
    }

    /**
     * @param type 0 左 1 右
     */
    private void doChooseActor(final int type) {
        // Closes the input and bottom bar before showing the picker container. Each call puts a
        // new ChooseActorFragment into the container, replacing any earlier one.
        hideInput();
        ll_bottom_send_message.setVisibility(View.GONE);
        fl_choose_avatar_container.setVisibility(View.VISIBLE);
        ChooseActorFragment chooseActorFragment = new ChooseActorFragment(new ChooseActorCallBack() {
            @Override
            public void getResult(ActorBean actorBean) {

            }

            @Override
            public void hide() {
                fl_choose_avatar_container.setVisibility(View.GONE);
            }

            @Override
            public void selectAvatar(MultiItemEntity multiItemEntity) {
                // Type 0 sets the left actor and any other value sets the right one. The picked
                // item is cast to ActorBean, then the list redraws and the picker container hides.
                if (type == 0) {
                    adapterForChatGenerator.setLeftActor((ActorBean) multiItemEntity);

                } else {
                    adapterForChatGenerator.setRightActor((ActorBean) multiItemEntity);
                }
                adapterForChatGenerator.notifyDataSetChanged();
                fl_choose_avatar_container.setVisibility(View.GONE);
            }
        });//0 左 1 右
        getChildFragmentManager().beginTransaction().replace(R.id.fl_choose_avatar_container, chooseActorFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 200 from the custom-action screen reloads the actions into both the field and the
        // adapter, which keeps click positions aligned.
        if (requestCode == 201 && resultCode == 200) {
            multiItemEntities = CustomActionData.getCustomActions();
            adapterForCustomBottomAction.setNewData(multiItemEntities);
        }
        // Passes result 200 from the edit screen on to this activity's caller and closes it, since
        // the chat shown here was changed elsewhere.
        if (requestCode == 202 && resultCode == 200) {//从修改界面回来
            getActivity().setResult(200);
            getActivity().finish();
        }
    }
}
