/*
 * Runs an editor for a mock two-sided chat: the user picks a left and a right actor, types
 * messages for either side, and can edit, copy or delete rows, apply bottom-bar actions, save the
 * conversation through DbUtilForChatGenerator, or keep it as a draft through
 * SpUtilForChatGenerator. The list chatBeans is shared by the adapter, the custom actions, send,
 * save, clear and draft code, and new messages always go in ahead of its two trailing "add" rows.
 * onCreate registers a global layout listener that measures the soft keyboard height, which then
 * sizes the extra panel under the input bar. onCreateView inflates and wires everything once, and
 * onDestroy stores the draft and removes the listener.
 */
package com.quarania.fingerttest.fragments.chatgenerator;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ChatBean;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ChatBeanType;
import com.quarania.fingerttest.fragments.chatgenerator.beans.DraftBean;
import com.quarania.fingerttest.fragments.chatgenerator.chatlist.ChatBigBean;
import com.quarania.fingerttest.fragments.chatgenerator.chooseactor.ChooseActorCallBack;
import com.quarania.fingerttest.fragments.chatgenerator.chooseactor.ChooseActorFragment;
import com.quarania.fingerttest.fragments.chatgenerator.customaction.AdapterForCustomBottomAction;
import com.quarania.fingerttest.fragments.chatgenerator.customaction.CustomAction;
import com.quarania.fingerttest.fragments.chatgenerator.customaction.CustomActionData;
import com.quarania.fingerttest.fragments.chatgenerator.utils.DbUtilForChatGenerator;
import com.quarania.fingerttest.fragments.chatgenerator.utils.InputMethodUtils;
import com.quarania.fingerttest.fragments.chatgenerator.utils.SpUtilForChatGenerator;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.DipUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wiring and session state all sit in fields because the anonymous listeners created in
 * doMainLogic read and replace them later, for example chatBeans, which clear and save swap for a
 * fresh template.
 */
public class ChatGenerateFragment extends BaseFragment {
    /**
     * Inflated only on the first onCreateView and reused afterwards, so wiring and loaded data
     * survive when the fragment's view is recreated.
     */
    private View view;

    private AdapterForChatGenerator adapterForChatGenerator;
    private ScrollView mScrollView;
    private TextView tv_save;
    private TextView tv_clear;

    private FrameLayout fl_choose_avatar_container;
    private LinearLayout ll_bottom_send_message;

    private ImageView iv_add_extra_operation;


    private EditText et_input_content;
    private TextView btn_send;
    private LinearLayout ll_extra;
    private LinearLayout ll_other_place;

    private RecyclerView recyclerView;
    private String TAG="ChatGenerateFragment";
    /**
     * Row model shared with the adapter; its last two entries are the "add" rows, and other
     * methods index relative to the end on that basis.
     */
    private List<MultiItemEntity> chatBeans = new ArrayList<>();
    /**
     * Conversation passed in the "bean" argument when an existing chat is opened; null means a new
     * chat, which also decides draft restore versus database load and insert versus update on
     * save.
     */
    ChatBigBean chatBigBean;
    /**
     * Set in doMainLogic and used by the popup's copy action.
     */
    protected ClipboardManager clipboard;
    private int et_input_action=0;
    RecyclerView rv_custom;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens on the activity's decor view rather than this fragment's view because the
        // keyboard resizes the whole window; onDestroy removes the same listener instance.
        getActivity().getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(mGlobalLayoutListener);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A cached view may still be attached to an old parent; removeAllViews on that parent
        // detaches it so it can be returned and attached again without an exception.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_fragmment_chat_generate, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        // getArguments must be non-null here, since getParcelable is called on it directly; a
        // missing "bean" entry only leaves chatBigBean null.
        Bundle bundle = getArguments();
        Parcelable parcelable = bundle.getParcelable("bean");

        if (parcelable != null) {
            chatBigBean = (ChatBigBean) parcelable;
        }
        mScrollView = view.findViewById(R.id.mScrollView);

        tv_save = view.findViewById(R.id.tv_save);
        tv_clear = view.findViewById(R.id.tv_clear);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClear();
            }
        });

        // The same multiItemEntities list backs the bottom action adapter and the click lookup by
        // position, so onActivityResult replaces both together.
        multiItemEntities = CustomActionData.getCustomActions();
        adapterForCustomBottomAction= new AdapterForCustomBottomAction(multiItemEntities);
        rv_custom=view.findViewById(R.id.rv_custom);

        // A horizontal GridLayoutManager with span 6 lays the actions out in six rows and scrolls
        // sideways.
        GridLayoutManager layoutManager= new GridLayoutManager(getActivity(),6);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_custom.setLayoutManager(layoutManager);
        rv_custom.setAdapter(adapterForCustomBottomAction);


        adapterForCustomBottomAction.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                CustomAction action = (CustomAction) multiItemEntities.get(position);
                // Action type 1000 opens another screen with request code 201 instead of changing
                // the chat; onActivityResult reloads the action list when that screen returns
                // result 200.
                if(action.actionType==1000){

                    Intent intent=new Intent(getActivity(), ActivityForOther.class);
                    intent.putExtra("position",248);
                    startActivityForResult(intent,201);

                }else{

                    // Other actions are handed the current actors first so they can build rows for
                    // either side before changing chatBeans and the adapter themselves.
                    action.leftActor=adapterForChatGenerator.leftActor;
                    action.rightActor=adapterForChatGenerator.rightActor;

                    action.doAction(adapterForChatGenerator,chatBeans,recyclerView);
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
                // Swaps the plus button for the send button whenever the field has any text, and
                // back once it is empty again, so the two are never visible together.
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
                // Marks the keyboard as shown so the next plus tap hides it in
                // doShowExtraOperation, and scrolls to the last row 300 ms later, once the layout
                // has changed.
                keyBoardStatus = true;
                et_input_action++;
                et_input_content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(chatBeans.size()-1);
                    }
                },300);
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
        // The initial template is shown first; the draft or database content loaded at the end of
        // this method replaces it.
        chatBeans = ChatBeanGeneratUtil.generateInitialChatBeans();

        adapterForChatGenerator = new AdapterForChatGenerator(chatBeans);
        adapterForChatGenerator.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {

                    case R.id.iv_left_avatar_add:
                        doChooseActor(0);
                        break;
                    case R.id.iv_right_avatar_add:
                        doChooseActor(1);
                        break;
                    case R.id.iv_left_chat_add:
                        // With no left actor yet, a dialog offers to open the actor picker for
                        // side 0 instead of opening input; otherwise the left side is marked as
                        // the speaker and the input bar appears.
                        if (adapterForChatGenerator.leftActor == null) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setTitle("选择角色");
                            alertDialogBuilder.setMessage("请先选择左侧加号按钮选择一个角色");
                            alertDialogBuilder.setPositiveButton("选择角色", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    doChooseActor(0);
                                }
                            });
                            alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        } else {
                            // Exactly one side is marked selected; btn_send reads leftSelected to
                            // choose the actor and row type for the new message.
                            adapterForChatGenerator.leftSelected = true;
                            adapterForChatGenerator.rightSelected = false;
                            adapterForChatGenerator.notifyDataSetChanged();
                            doShowInput();
                        }
                        break;
                    case R.id.iv_right_chat_add:
                        if (adapterForChatGenerator.rightActor == null) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setTitle("选择角色");
                            alertDialogBuilder.setMessage("请先选择右侧加号按钮选择一个角色");
                            alertDialogBuilder.setPositiveButton("选择角色", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    doChooseActor(1);
                                }
                            });
                            alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        } else {
                            adapterForChatGenerator.rightSelected = true;
                            adapterForChatGenerator.leftSelected = false;
                            adapterForChatGenerator.notifyDataSetChanged();
                            doShowInput();
                        }
                        break;
                    // Taps on a row's root view or any other child view close the input bar and
                    // keyboard.
                    case R.id.viewgroop_root:
                        hideInput();
                        break;
                    default:
                        hideInput();
                }
            }
        });
        adapterForChatGenerator.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

                // Only content, time and plain description rows open the operation popup; the
                // "add" rows and any other types are ignored, and returning false leaves the long
                // click unconsumed.
                ChatBean bean = (ChatBean) chatBeans.get(position);
                if (bean.chatBeanType != ChatBeanType.LEFT_ADD && bean.chatBeanType != ChatBeanType.RIGHT_ADD
                        && (bean.chatBeanType == ChatBeanType.LEFT_CONTENT || bean.chatBeanType == ChatBeanType.RIGHT_CONTENT || bean.chatBeanType == ChatBeanType.TIME || bean.chatBeanType == ChatBeanType.NORMAL_TEXT_DESC)) {
                    doShowOperationPopWindow(view, bean, position);
                }
                return false;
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
                // When leftSelected is false the message goes to the right side, so the chosen
                // side's actor is read directly here and its filePath becomes the row's image.
                ChatBean bean = new ChatBean();
                if (adapterForChatGenerator.leftSelected) {
                    bean.role = adapterForChatGenerator.leftActor;
                    bean.imagePath = adapterForChatGenerator.leftActor.filePath;
                } else {
                    bean.role = adapterForChatGenerator.rightActor;
                    bean.imagePath = adapterForChatGenerator.rightActor.filePath;
                }
                // Text is trimmed and stamped with the current time, which save later reads for
                // the chat's last-modified time.
                bean.content = et_input_content.getText().toString().trim();
                bean.messageTime=System.currentTimeMillis();
                bean.chatBeanType = adapterForChatGenerator.leftSelected ? ChatBeanType.LEFT_CONTENT : ChatBeanType.RIGHT_CONTENT;
                et_input_content.setText("");
                // insert ahead of the two trailing "add" rows
                chatBeans.add(chatBeans.size() - 2, bean);

                // Scrolls to the last index, the final add row, so the new message just above it
                // comes into view.
                recyclerView.scrollToPosition(chatBeans.size() - 1);
                adapterForChatGenerator.notifyDataSetChanged();


            }
        });

        DraftBean draftBean = SpUtilForChatGenerator.getDraftBean(getActivity());

        // A saved draft is restored only when no existing chat was passed in; an opened chat
        // always loads from the database instead, with the add rows appended, because the stored
        // messages do not contain them.
        if (chatBigBean == null && draftBean.haveDraft) {
            // The draft's list replaces chatBeans and also becomes the adapter's data, so the two
            // keep sharing one list.
            chatBeans = draftBean.dataArray;
            adapterForChatGenerator.leftActor = draftBean.leftActor;
            adapterForChatGenerator.rightActor = draftBean.rightActor;
            adapterForChatGenerator.setNewData(chatBeans);
            recyclerView.scrollToPosition(chatBeans.size() - 1);
        } else if (chatBigBean != null) {
            chatBeans=DbUtilForChatGenerator.getAllMessageOfOneBigChat(chatBigBean);
            chatBeans.addAll(ChatBeanGeneratUtil.generateAddChatBeans());

            adapterForChatGenerator.setNewData(chatBeans);
            recyclerView.scrollToPosition(chatBeans.size() - 1);
        }
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void doClear() {
        // Four or fewer rows count as holding no user content, so there is nothing to clear.
        if(chatBeans.size()<=4){
            ToastUtils.show(getActivity(),"已经清空");
            return;
        }
        hideInput();
        new AlertDialog.Builder(getActivity()).setTitle("清空").setMessage("确定清空?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming resets both the rows and the adapter's actors and selection, so the
                // next message needs new actor choices.
                chatBeans = ChatBeanGeneratUtil.generateInitialChatBeans();
                adapterForChatGenerator.leftActor=null;
                adapterForChatGenerator.rightActor=null;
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
        }).create().show();
    }

    private void doSave() {
        // Uses the same four-row threshold as doClear to refuse saving a chat with no content.
        if(chatBeans.size()<=4){
            ToastUtils.show(getActivity(),"请先输入内容");
            return;
        }
        hideInput();
        // Strings for DialogUtil's edit dialog; the fourth entry is empty here, while the edit
        // action in the popup passes the current message text in that slot.
        List<String> titles = new ArrayList<>();
        titles.add("对话名称");
        titles.add("名称");
        titles.add("请输入对话名称");
        titles.add("");
        DialogUtil.doShowEditDialog(getActivity(), getLayoutInflater(), titles, new CallBackForDialogUtil() {
            @Override
            public void input(String titleInput) {
                if (TextUtils.isEmpty(titleInput)) {
                    ToastUtils.show(getActivity(),"请输入对话名称");
                } else {
                    ChatBigBean bean = new ChatBigBean();
                    bean.title = titleInput;
                    bean.chats = chatBeans;

                    // The chat's avatar is the left actor's image if set, else the right actor's,
                    // else an empty string.
                    if (adapterForChatGenerator.leftActor != null) {
                        bean.lastAvatar = adapterForChatGenerator.leftActor.filePath;
                    } else if (adapterForChatGenerator.rightActor != null) {
                        bean.lastAvatar = adapterForChatGenerator.rightActor.filePath;
                    } else {
                        bean.lastAvatar = "";
                    }
                    // Index size-3 is the row just above the two trailing add rows. Example: with
                    // eight rows it reads index 5, the newest message, for the preview text and
                    // time.
                    bean.lastMessage = ((ChatBean) chatBeans.get(chatBeans.size() - 3)).content;
                    bean.lastModifiedTime = ((ChatBean) chatBeans.get(chatBeans.size() - 3)).messageTime;
                    // A new chat is inserted; an opened chat keeps its chatId and is marked
                    // UPDATE, and both cases go through doAddChat.
                    if(chatBigBean==null){
                        DbUtilForChatGenerator.doAddChat(bean);
                    }else{
                        bean.chatId=chatBigBean.chatId;
                        bean.editType= ActorBean.EditType.UPDATE;
                        DbUtilForChatGenerator.doAddChat(bean);
                    }
                    // Resetting before finish means onDestroy hands the empty template and null
                    // actors to the draft save, not the chat just saved.
                    chatBeans = ChatBeanGeneratUtil.generateInitialChatBeans();
                    adapterForChatGenerator.leftActor=null;
                    adapterForChatGenerator.rightActor=null;
                    adapterForChatGenerator.rightSelected = false;
                    adapterForChatGenerator.leftSelected = false;
                    // Result 200 tells the launching screen a chat was saved, before the activity
                    // closes.
                    getActivity().setResult(200);
                    getActivity().finish();
                }
            }

            @Override
            public void inputModel(int onlySetScrollToPosition) {
            }

            @Override
            public void inputModel(int location, int distance) {
            }

            @Override
            public void close() {

            }

        }, R.layout.dialog_input_word_chat_content);
    }

    private void doShowOperationPopWindow(View view, final ChatBean chatBean, final int position) {
        // Same row-type filter as the long-click listener, repeated so this method returns early
        // for other rows on its own.
        if (chatBean.chatBeanType != ChatBeanType.LEFT_CONTENT && chatBean.chatBeanType != ChatBeanType.RIGHT_CONTENT && chatBean.chatBeanType != ChatBeanType.TIME && chatBean.chatBeanType != ChatBeanType.NORMAL_TEXT_DESC)

            return;
        final PopupWindow popupWindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // A background drawable plus outside touch lets a tap outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        View contentView = View.inflate(getActivity(), R.layout.chat_back_copy, null);
        TextView tv_copy = contentView.findViewById(R.id.tv_copy);
        TextView tv_edit = contentView.findViewById(R.id.tv_edit);
        TextView tv_delete = contentView.findViewById(R.id.tv_delete);
        popupWindow.setContentView(contentView);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboard.setPrimaryClip(ClipData.newPlainText(null, chatBean.content));
                popupWindow.dismiss();
            }
        });

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                List<String> titles = new ArrayList<>();
                titles.add("修改这条消息");
                titles.add("信息");
                titles.add("请输入修改后的内容");
                titles.add(chatBean.content);
                DialogUtil.doShowEditDialog(getActivity(), getLayoutInflater(), titles, new CallBackForDialogUtil() {
                    @Override
                    public void input(String titleInput) {
                        if (TextUtils.isEmpty(titleInput)) {
                            ToastUtils.show(getActivity(),"请输入修改后的内容");
                        } else {
                            // Editing a time row turns it into a plain description row, since its
                            // text is no longer a timestamp; empty input is rejected with a toast.
                            chatBean.content = titleInput;
                            if (chatBean.chatBeanType == ChatBeanType.TIME)
                                chatBean.chatBeanType = ChatBeanType.NORMAL_TEXT_DESC;
                            adapterForChatGenerator.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void inputModel(int onlySetScrollToPosition) {
                    }

                    @Override
                    public void inputModel(int location, int distance) {
                    }

                    @Override
                    public void close() {

                    }

                }, R.layout.dialog_input_word_chat_content);
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when the popup opened, then redraws the whole
                // list.
                chatBeans.remove(position);
                adapterForChatGenerator.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });

        // The x offset centres a 152dp-wide area on the row, and the y offset lifts the popup
        // above it by the row's height plus 40dp. Example: a 400px row at density 2 gives x = (400
        // - 304) / 2 = 48px.
        popupWindow.showAsDropDown(view, (view.getWidth() - DipUtil.dip2px(getActivity(), 152f)) / 2, -(view.getHeight() + DipUtil.dip2px(getActivity(), 40f)));
    }

    @Override
    public void onDestroy() {
        // The draft is written before the listener is removed and before super.onDestroy runs,
        // while getActivity is still available.
        doSaveToDraft();
        getActivity().getWindow().getDecorView().getViewTreeObserver()
                .removeOnGlobalLayoutListener(mGlobalLayoutListener);
        super.onDestroy();
    }

    private void doSaveToDraft() {

        // The adapter is passed along with the rows, which gives the draft access to the current
        // left and right actors.
        SpUtilForChatGenerator.doSaveToDraft( getActivity(),chatBeans, adapterForChatGenerator);

    }


    private void doShowExtraOperation() {
        // keyBoardStatus works as a toggle: when the keyboard counts as shown, the plus button
        // hides it and leaves the extra panel visible in its place; otherwise it brings the
        // keyboard back and makes the panel invisible but still laid out, so the bar does not
        // jump.
        if (keyBoardStatus) {

            InputMethodUtils.hide(getActivity(), et_input_content);
            ll_extra.setVisibility(View.VISIBLE);
        } else {
            InputMethodUtils.showKeyboard(et_input_content);
            ll_extra.setVisibility(View.INVISIBLE);
        }
        keyBoardStatus = !keyBoardStatus;
    }

    private void hideInput() {
        // Closes the input bar and the keyboard and marks the keyboard hidden, so the next plus
        // tap in doShowExtraOperation opens it again.
        if (ll_bottom_send_message.getVisibility() == View.VISIBLE)
            ll_bottom_send_message.setVisibility(View.GONE);
        keyBoardStatus = false;
        InputMethodUtils.hide(getActivity(), et_input_content);
    }

    private void hideSend() {
        iv_add_extra_operation.setVisibility(View.VISIBLE);
        btn_send.setVisibility(View.GONE);
    }

    private void showSend() {
        btn_send.setVisibility(View.VISIBLE);
        iv_add_extra_operation.setVisibility(View.GONE);
    }


    private void doShowInput() {
        // Returns early when the input bar and the extra panel are both showing and the panel is
        // already at least as tall as the measured keyboard, meaning input is already open.
        if (ll_extra.getVisibility() == View.VISIBLE && ll_bottom_send_message.getVisibility() == View.VISIBLE && ll_extra.getHeight() >= finalSoftInputHeight) {
            return;
        }
        InputMethodUtils.showKeyboard(et_input_content);

        keyBoardStatus = true;
        // The bar and panel appear and the list scrolls 300 ms after the keyboard is requested.
        et_input_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_bottom_send_message.setVisibility(View.VISIBLE);
                ll_extra.setVisibility(View.VISIBLE);
                recyclerView.scrollToPosition(chatBeans.size() - 1);
            }
        },300);

    }

    private int mWindowHeight = 0;//用来计算窗口高度,弹出键盘时需要重新计算大小
    private int mSoftKeyBoardHeight = 0;//软件盘弹起后所占高度

    /**
     * Keyboard height fixed on the first measurement; it stays 0 until then and gates the one-time
     * setup in the layout listener.
     */
    private int finalSoftInputHeight = 0;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            Rect r = new Rect();
            getActivity()
                    .getWindow()
                    .getDecorView()
                    .getWindowVisibleDisplayFrame(r);

            //获取当前窗口实际的可见区域
            int height = r.height();
            // The first callback only records the baseline height; a later, different height gives
            // the keyboard height as the difference. Example: a 2000px baseline and a 1200px
            // visible frame give 800px.
            if (mWindowHeight == 0) {
                //一般情况下，这是原始的窗口高度
                mWindowHeight = height;
            } else {
                if (mWindowHeight != height) {
                    //两次高度不一致，说明窗口的高度发生了变化，可以得出软键盘的高度了
                    int softKeyboardHeight = mWindowHeight - height;
                    mSoftKeyBoardHeight = softKeyboardHeight;
                    System.out.println("SoftKeyboard height = " + softKeyboardHeight);
                }
            }
            // The setup below runs only once, while finalSoftInputHeight is still 0: the window
            // stops resizing for the keyboard, and ll_extra takes the keyboard's height so the
            // panel can occupy the same space when the keyboard is hidden.
            if (mSoftKeyBoardHeight > 0) {
                if (finalSoftInputHeight <= 0) {
                    et_input_action--;

                    finalSoftInputHeight = mSoftKeyBoardHeight;
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_extra.getLayoutParams();
                    layoutParams.height = finalSoftInputHeight;
                    ll_extra.setLayoutParams(layoutParams);
                    ll_extra.setVisibility(View.VISIBLE);
                }
            }

            Log.i(TAG, "getResources().getDisplayMetrics().densityDpi" + getResources().getDisplayMetrics().density);
        }
    };

    /**
     * True while the keyboard is taken to be open; set by the input field click and doShowInput,
     * cleared by hideInput, and flipped by doShowExtraOperation.
     */
    private boolean keyBoardStatus = false;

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
     * type 0 assigns the picked actor to the left side and any other value to the right; the input
     * bar is hidden while the picker fills its container.
     */
    private void doChooseActor(final int type) {
        hideInput();
        ll_bottom_send_message.setVisibility(View.GONE);
        fl_choose_avatar_container.setVisibility(View.VISIBLE);
        ChooseActorFragment fragment = new ChooseActorFragment(new ChooseActorCallBack() {
            @Override
            public void selectAvatar(MultiItemEntity position) {

                if (type == 0) {
                    // The picked item is cast to ActorBean, so the picker must deliver actor
                    // entries.
                    adapterForChatGenerator.setLeftActor((ActorBean) position);
                } else {
                    adapterForChatGenerator.setRightActor((ActorBean) position);
                }
                adapterForChatGenerator.notifyDataSetChanged();
                fl_choose_avatar_container.setVisibility(View.GONE);
            }

            @Override
            public void hide() {
                fl_choose_avatar_container.setVisibility(View.GONE);

            }

            @Override
            public void getResult(ActorBean actorBean) {

            }
        });
        // replace leaves at most one picker in the container, even when the user opens it several
        // times.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_choose_avatar_container, fragment).commit();
    }

    /**
     * Meant for the host activity to call; the first back press closes an open input bar and extra
     * panel, and only a press with the bar closed finishes the activity.
     */
    public void onBackPressed() {
        if (ll_bottom_send_message != null && ll_bottom_send_message.getVisibility() == View.VISIBLE) {
            ll_bottom_send_message.setVisibility(View.GONE);
            ll_extra.setVisibility(View.GONE);
        } else {
            getActivity().finish();
        }
    }

    List<MultiItemEntity> multiItemEntities =new ArrayList<>();
    AdapterForCustomBottomAction adapterForCustomBottomAction;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==201&&resultCode==200){
            multiItemEntities= CustomActionData.getCustomActions();
            adapterForCustomBottomAction.setNewData(multiItemEntities);

        }
    }
}
