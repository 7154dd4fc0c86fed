/*
 * Exercises the chat-screenshot generator end to end: building a chat from stored actors, saving
 * it, viewing it, sharing it as a PNG, editing it, deleting it, keeping an unsaved draft, and
 * managing actors (245 to 247) and custom actions (248 to 250). Actors are put straight into the
 * database by role, and the UI is driven through pick, say and typeInDialog. rows turns a shown
 * chat into text, so a chat as made and as viewed can be compared. Screens started for a result
 * are read with getNextStartedActivityForResult and answered with receiveResult; 200 is the result
 * code the app uses for success.
 */
package com.quarania.fingerttest.fragments.chatgenerator;

import static com.quarania.fingerttest.AppTest.dialog;
import static com.quarania.fingerttest.AppTest.idle;
import static com.quarania.fingerttest.AppTest.nextStarted;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ChatBean;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ChatBeanType;
import com.quarania.fingerttest.fragments.chatgenerator.customaction.CustomAction;
import com.quarania.fingerttest.fragments.chatgenerator.chatlist.ChatBigBean;
import com.quarania.fingerttest.fragments.chatgenerator.utils.DbUtilForChatGenerator;
import com.quarania.fingerttest.fragments.db.DbSingleUtilForChatGenerator;
import com.quarania.fingerttest.photos.PhotoBean;
import com.quarania.fingerttest.photos.PhotoPreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The chat-screenshot generator from position 15. */
@RunWith(RobolectricTestRunner.class)
public class ChatGeneratorTest {

    /** The app keeps its database open in a static; each test's app gets its own. */
    @Before
    public void freshDatabase() {
        // Clears the static named "database" through reflection, so this setup fails if that field
        // is renamed.
        ReflectionHelpers.setStaticField(DbSingleUtilForChatGenerator.class, "database", null);
    }

    /**
     * Inserts an actor directly through doAddRole, skipping the add page, and the avatar path only
     * has to look like a file. Sex 0 is the value the add page stores for the rb_nv choice, which
     * the manage list shows as 女.
     */
    private static ActorBean role(String name, int sex) {
        ActorBean bean = new ActorBean();
        bean.name = name;
        bean.sex = sex;
        bean.filePath = "/sdcard/" + name + ".png";
        bean.roleDesc = "描述";
        DbUtilForChatGenerator.doAddRole(bean);
        return bean;
    }

    /** The texts of a chat's rows as shown, top to bottom. */
    private static List<String> rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv_main);
        List<String> texts = new ArrayList<>();
        // A RecyclerView has only its laid-out rows as children, so rows off screen are missed;
        // the first test uses a tall screen for that reason.
        for (int i = 0; i < rv.getChildCount(); i++) {
            collect(rv.getChildAt(i), texts);
        }
        return texts;
    }

    /**
     * Walks the view tree depth first and keeps only the three text ids, prefixing right messages
     * with R: and left ones with L:. Other collected rows carry no prefix, such as the time rows
     * and the action line in the first test, which means that line is shown in a tv_time view.
     */
    private static void collect(View v, List<String> texts) {
        int id = v.getId();
        if (id == R.id.tv_left_chat_content || id == R.id.tv_right_chat_content || id == R.id.tv_time) {
            texts.add((id == R.id.tv_right_chat_content ? "R:" : id == R.id.tv_left_chat_content ? "L:" : "") + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /**
     * Opens one side's avatar chooser, taps the actor by name, and checks that the chooser
     * container is hidden afterwards.
     */
    private static void pick(Activity a, int addButton, String name) {
        tap(a.findViewById(addButton));
        tap(withText(a.findViewById(R.id.fl_choose_avatar_container), name));
        assertEquals(View.GONE, a.findViewById(R.id.fl_choose_avatar_container).getVisibility());
    }

    /**
     * Sends one message from the given side. Its add button opens the input, 300 ms pass before
     * the text is set, and the main looper runs once more before send is tapped.
     */
    private static void say(Activity a, int side, String text) {
        tap(a.findViewById(side));
        idle(300);
        ((EditText) a.findViewById(R.id.et_input_content)).setText(text);
        idle();
        tap(a.findViewById(R.id.btn_send));
    }

    /**
     * Fills the open dialog's et_input and confirms it; the same dialog edits a message and also
     * names a chat on save.
     */
    private static void typeInDialog(String text) {
        View d = dialog().getWindow().getDecorView();
        ((EditText) d.findViewById(R.id.et_input)).setText(text);
        tap(d.findViewById(R.id.bt_finish));
    }

    @Test
    @Config(qualifiers = "h720dp") // a phone tall enough to show the whole chat
    public void aChatWithTwoActorsAndThreeMessagesIsStoredAndShownInOrder() {
        role("小美", 0);
        role("阿强", 1);
        Activity list = AppTest.openPosition(15);
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_add).getVisibility());
        tap(list.findViewById(R.id.btn_add));
        // The list starts the generator for a result, so its Intent comes from the for-result
        // record. The same Intent is handed back with receiveResult further down.
        Intent toMake = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity make = AppTest.start(ChatGeneratorActivity.class, toMake);

        // saving needs content first
        tap(make.findViewById(R.id.tv_save));
        assertEquals("请先输入内容", ShadowToast.getTextOfLatestToast());

        pick(make, R.id.iv_left_avatar_add, "小美");
        pick(make, R.id.iv_right_avatar_add, "阿强");
        say(make, R.id.iv_left_chat_add, "你好");
        say(make, R.id.iv_right_chat_add, "在吗");
        say(make, R.id.iv_left_chat_add, "再见");
        // the actions of the panel: a time row, and a type-2 action told from the right side, which names
        // the left actor with her pronoun
        tap(make.findViewById(R.id.iv_right_chat_add));
        idle(300);
        tap(withText(make.findViewById(R.id.rv_custom), "时间"));
        tap(withText(make.findViewById(R.id.rv_custom), "摸摸额头"));
        // back closes the input panels first, and leaves the whole chat in view
        make.onBackPressed();
        idle();
        // The activity not finishing while ll_extra is gone shows that the first back press only
        // closed the panel.
        assertTrue(!make.isFinishing() && make.findViewById(R.id.ll_extra).getVisibility() == View.GONE);
        // a message's long press offers copy, edit and delete
        withText(make.findViewById(R.id.rv_main), "在吗").performLongClick();
        idle();
        // The long-press menu is a PopupWindow rather than a dialog, so it is fetched through the
        // shadow application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(R.id.tv_edit));
        assertEquals("在吗", ((EditText) dialog().findViewById(R.id.et_input)).getText().toString());
        typeInDialog("在吗?");
        List<String> made = rows(make);
        // Times are matched by digits, dashes, colons and spaces only, so the check does not
        // depend on the current clock.
        String time = "[-\\d: ]+";
        // Expected order: a time row, the three messages with the edited 在吗?, the second time row,
        // then the action line told from the right side and naming the left actor.
        assertTrue(made.toString(), made.toString().matches("\\[" + time + ", L:你好, R:在吗\\?, L:再见, " + time + ", 你摸了摸小美的额头,她觉得好舒服]"));

        tap(make.findViewById(R.id.tv_save));
        // Saving asks for a title in a dialog, and confirming it finishes the generator with
        // result 200.
        typeInDialog("周末");
        assertTrue(make.isFinishing());
        assertEquals(200, shadowOf(make).getResultCode());

        List<MultiItemEntity> chats = DbUtilForChatGenerator.getAllBigChat();
        assertEquals(1, chats.size());
        ChatBigBean stored = (ChatBigBean) chats.get(0);
        assertEquals("周末", stored.title);
        assertEquals("你摸了摸小美的额头,她觉得好舒服", stored.lastMessage);
        List<MultiItemEntity> messages = DbUtilForChatGenerator.getAllMessageOfOneBigChat(stored);
        // There are seven stored entries against six shown rows. 你好 sits at index 2, so two stored
        // entries come before it while only one time row is shown before it.
        assertEquals(7, messages.size());
        assertEquals("你好", ((ChatBean) messages.get(2)).content);

        // back in the list, which reloads on the generator's result
        shadowOf(list).receiveResult(toMake, 200, null);
        idle();
        assertEquals(View.GONE, list.findViewById(R.id.btn_add).getVisibility());
        assertEquals("你摸了摸小美的额头,她觉得好舒服", ((TextView) list.findViewById(R.id.tv_last_message)).getText().toString());
        tap(list.findViewById(R.id.ll_chat_big_item));
        Intent toView = nextStarted();
        assertEquals(252, toView.getIntExtra("position", -1));
        Activity view = AppTest.start(ActivityForOther.class, toView);
        assertEquals("周末", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        // The viewer at 252 must show exactly the rows the generator showed before saving.
        assertEquals(made, rows(view));
    }

    /**
     * Native graphics mode makes Robolectric really draw the views, so the shared picture is a
     * real PNG with the chat's height.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStoredChatIsViewedSharedAsAPictureEditedAndDeleted() throws Exception {
        role("小美", 0);
        ChatBigBean seed = new ChatBigBean();
        seed.title = "早安";
        seed.chats = ChatBeanGeneratUtil.generateInitialChatBeans();
        String[] said = {"早", "早安"};
        for (int i = 0; i < said.length; i++) {
            ChatBean bean = new ChatBean();
            bean.chatBeanType = i == 0 ? ChatBeanType.LEFT_CONTENT : ChatBeanType.RIGHT_CONTENT;
            bean.content = said[i];
            bean.messageTime = System.currentTimeMillis() + i + 1;
            // Each seeded message is inserted at size() - 2, so the last two initial entries stay
            // at the end. Its messageTime is now plus 1 or 2 ms, which keeps the two in order.
            seed.chats.add(seed.chats.size() - 2, bean);
        }
        DbUtilForChatGenerator.doAddChat(seed);
        ChatBigBean stored = (ChatBigBean) DbUtilForChatGenerator.getAllBigChat().get(0);

        // on a device the public Pictures folder lies inside external storage, where the app's FileProvider shares from
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Activity list = AppTest.openPosition(15);
        tap(list.findViewById(R.id.ll_chat_big_item));
        Intent toView = nextStarted();
        Activity view = AppTest.start(ActivityForOther.class, toView);
        List<String> shown = rows(view);
        // The first shown row is skipped, and the two seeded messages follow in order.
        assertEquals("[L:早, R:早安]", shown.subList(1, shown.size()).toString());

        // share: the whole chat drawn to a picture, handed to the system's share sheet
        tap(view.findViewById(R.id.tv_share));
        Intent chooser = null;
        // The picture is produced while real time passes, so the test sleeps 20 ms and runs the
        // main looper between checks. It gives up after 100 tries, about two seconds, with chooser
        // still null.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(20);
            idle();
            chooser = nextStarted();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Exactly one file lands in the chatGenerator folder under Pictures, and the shared stream
        // URI points at it by name.
        File[] pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "chatGenerator").listFiles();
        assertEquals(1, pictures.length);
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(pictures[0].getName()));
        // a PNG as tall as the whole chat (IHDR height at bytes 20..23)
        byte[] png = Files.readAllBytes(pictures[0].toPath());
        // Bytes 1 to 3 of a PNG signature read PNG. ByteBuffer reads big-endian by default, as PNG
        // stores the height, and that height must equal the height of ll_other_place.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        assertEquals(view.findViewById(R.id.ll_other_place).getHeight(), ByteBuffer.wrap(png, 20, 4).getInt());

        // edit: the stored messages come back in the generator, with the add rows after them
        tap(view.findViewById(R.id.tv_edit));
        Intent toEdit = shadowOf(view).getNextStartedActivityForResult().intent;
        Activity edit = AppTest.start(ChatGeneratorActivity.class, toEdit);
        pick(edit, R.id.iv_left_avatar_add, "小美");
        say(edit, R.id.iv_left_chat_add, "晚安");
        tap(edit.findViewById(R.id.tv_save));
        typeInDialog("早安晚安");
        assertEquals(200, shadowOf(edit).getResultCode());
        List<MultiItemEntity> chats = DbUtilForChatGenerator.getAllBigChat();
        assertEquals(1, chats.size());
        // Saving an edited chat keeps its chatId and a count of one, so the stored chat is updated
        // rather than a second one added.
        assertEquals(stored.chatId, ((ChatBigBean) chats.get(0)).chatId);
        assertEquals("早安晚安", ((ChatBigBean) chats.get(0)).title);
        assertEquals(5, DbUtilForChatGenerator.getAllMessageOfOneBigChat(stored).size());
        // the viewer closes on the edit's result, and hands it to the list
        shadowOf(view).receiveResult(toEdit, 200, null);
        assertTrue(view.isFinishing());
        assertEquals(200, shadowOf(view).getResultCode());

        // The viewer is started again from the same Intent to reach delete. Confirming removes
        // both the chat and its messages.
        view = AppTest.start(ActivityForOther.class, toView);
        tap(view.findViewById(R.id.tv_delete));
        tap(withText(dialog().getWindow().getDecorView(), "确定"));
        assertTrue(view.isFinishing());
        assertTrue(DbUtilForChatGenerator.getAllBigChat().isEmpty());
        assertTrue(DbUtilForChatGenerator.getAllMessageOfOneBigChat(stored).isEmpty());
    }

    @Test
    public void anUnsavedChatStaysAsADraft() {
        role("小美", 0);
        // The generator is built directly with an ActivityController, so the test can run its
        // whole pause, stop and destroy sequence before a second instance opens.
        ActivityController<ChatGeneratorActivity> first = Robolectric.buildActivity(ChatGeneratorActivity.class).setup();
        idle();
        pick(first.get(), R.id.iv_left_avatar_add, "小美");
        say(first.get(), R.id.iv_left_chat_add, "草稿");
        // The first back press closes the input panel and the second finishes the activity, as the
        // back check in the first test shows.
        first.get().onBackPressed();
        first.get().onBackPressed();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        // A brand-new generator reopens with the unsaved message as a draft, without any save
        // step.
        Activity again = AppTest.start(ChatGeneratorActivity.class, new Intent(AppTest.app(), ChatGeneratorActivity.class));
        assertTrue(rows(again).contains("L:草稿"));
        // the draft's actor comes back too: her side takes a message straight away
        say(again, R.id.iv_left_chat_add, "继续");
        // The back press and the idle come before the check, as in the first test, where back
        // leaves the whole chat in view.
        again.onBackPressed();
        idle();
        assertTrue(rows(again).contains("L:继续"));
    }

    @Test
    public void actorsAreAddedWithAPickedAvatarEditedAndDeleted() {
        Activity add = AppTest.openPosition(245);
        View save = add.findViewById(R.id.btn_save);
        // each field is needed, the avatar first
        tap(save);
        assertEquals("请先选择头像", ShadowToast.getTextOfLatestToast());
        tap(add.findViewById(R.id.iv_add_avatar));
        Intent toPicker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPreActivity.class.getName(), toPicker.getComponent().getClassName());
        PhotoBean photo = new PhotoBean();
        photo.filePath = "/sdcard/DCIM/a.png";
        // The photo picker's answer is simulated as result 200 with a PhotoBean under the "result"
        // extra, and its filePath becomes the avatar.
        shadowOf(add).receiveResult(toPicker, 200, new Intent().putExtra("result", photo));
        ((EditText) add.findViewById(R.id.et_nick_name)).setText("小美");
        tap(save);
        // With the avatar and the name set but no sex radio checked, the second check fails;
        // choosing rb_nv then leads on to the description check.
        assertEquals("请选择昵称", ShadowToast.getTextOfLatestToast());
        tap(add.findViewById(R.id.rb_nv));
        tap(save);
        assertEquals("请输入角色描述", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_role_desc)).setText("同学");
        tap(save);
        assertTrue(add.isFinishing());
        assertEquals(200, shadowOf(add).getResultCode());
        ActorBean stored = (ActorBean) DbUtilForChatGenerator.getAllRoles().get(0);
        // rb_nv is stored as sex 0, along with the picked path and the description.
        assertEquals("小美 0 /sdcard/DCIM/a.png 同学", stored.name + " " + stored.sex + " " + stored.filePath + " " + stored.roleDesc);

        Activity manage = AppTest.openPosition(246);
        assertEquals("女", ((TextView) manage.findViewById(R.id.tv_sex)).getText().toString());
        tap(manage.findViewById(R.id.item_manage_role_ll_main));
        // The manage list also starts its editor for a result, at position 247, and reloads when
        // given 200.
        Intent toEdit = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals(247, toEdit.getIntExtra("position", -1));
        Activity edit = AppTest.start(ActivityForOther.class, toEdit);
        assertEquals("小美", ((EditText) edit.findViewById(R.id.et_nick_name)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_nv)).isChecked());
        ((EditText) edit.findViewById(R.id.et_nick_name)).setText("小丽");
        tap(edit.findViewById(R.id.rb_unknow));
        tap(edit.findViewById(R.id.btn_save));
        assertEquals(200, shadowOf(edit).getResultCode());
        shadowOf(manage).receiveResult(toEdit, 200, null);
        idle();
        assertEquals("小丽", ((TextView) manage.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("未知", ((TextView) manage.findViewById(R.id.tv_sex)).getText().toString());
        // Editing keeps the roleId, so the actor is updated in place.
        assertEquals(stored.roleId, ((ActorBean) DbUtilForChatGenerator.getAllRoles().get(0)).roleId);

        // Deletion runs from a fresh editor on the same Intent and needs the 确定 confirmation.
        edit = AppTest.start(ActivityForOther.class, toEdit);
        tap(edit.findViewById(R.id.tv_delete));
        tap(withText(dialog().getWindow().getDecorView(), "确定"));
        assertTrue(DbUtilForChatGenerator.getAllRoles().isEmpty());
    }

    @Test
    public void customActionsAreAddedEditedDeletedAndOfferedInTheGenerator() {
        Activity list = AppTest.openPosition(248);
        tap(list.findViewById(R.id.ll_add_action));
        Intent toAdd = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(249, toAdd.getIntExtra("position", -1));
        Activity add = AppTest.start(ActivityForOther.class, toAdd);
        tap(add.findViewById(R.id.tv_save));
        assertEquals("请输入动作名称", ShadowToast.getTextOfLatestToast());
        String[][] fields = {{"et_title", "拍一拍"}, {"et_opposite_action", "拍了拍你"}, {"et_nick_right_action_1", "拍了拍"},
                {"et_right_action2", "的肩膀,"}, {"et_action3", "回头笑了"}};
        // Fields are looked up by resource name through getIdentifier, so the table can list view
        // ids as plain strings.
        for (String[] f : fields) {
            ((EditText) add.findViewById(add.getResources().getIdentifier(f[0], "id", add.getPackageName()))).setText(f[1]);
        }
        // Told from the right side, the preview reads 你 + 拍了拍 + the name 小美 + 的肩膀, + 她 + 回头笑了,
        // which uses the three right-side fields.
        assertEquals("预览: 你拍了拍小美的肩膀,她回头笑了", ((TextView) add.findViewById(R.id.tv_preview_2)).getText().toString());
        tap(add.findViewById(R.id.tv_save));
        assertEquals(200, shadowOf(add).getResultCode());
        shadowOf(list).receiveResult(toAdd, 200, null);
        idle();
        assertEquals("拍一拍", ((TextView) list.findViewById(R.id.tv_action)).getText().toString());
        // the list passes the change on to the generator that opened it
        assertEquals(200, shadowOf(list).getResultCode());

        // saved actions sit right after 自定义 in the generator's panel; told from the left side
        role("小美", 0);
        Activity make = AppTest.start(ChatGeneratorActivity.class, new Intent(AppTest.app(), ChatGeneratorActivity.class));
        pick(make, R.id.iv_left_avatar_add, "小美");
        tap(make.findViewById(R.id.iv_left_chat_add));
        idle(300);
        tap(withText(make.findViewById(R.id.rv_custom), "拍一拍"));
        make.onBackPressed();
        idle();
        // Told from the left side, the action puts the actor's name before et_opposite_action: 小美
        // + 拍了拍你.
        assertTrue(rows(make).contains("小美拍了拍你"));

        tap(list.findViewById(R.id.ll_action_list_item));
        Intent toEdit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(250, toEdit.getIntExtra("position", -1));
        Activity edit = AppTest.start(ActivityForOther.class, toEdit);
        EditText title = edit.findViewById(R.id.et_title);
        assertEquals("拍一拍", title.getText().toString());
        title.setText("拍拍");
        tap(edit.findViewById(R.id.tv_save));
        // The new name is read straight from the database after the save, with no result fed back
        // to the list.
        assertEquals("拍拍", ((CustomAction) DbUtilForChatGenerator.getAllActions().get(0)).name);

        edit = AppTest.start(ActivityForOther.class, toEdit);
        tap(edit.findViewById(R.id.tv_do_delete));
        tap(withText(dialog().getWindow().getDecorView(), "确定"));
        assertTrue(DbUtilForChatGenerator.getAllActions().isEmpty());
    }
}
