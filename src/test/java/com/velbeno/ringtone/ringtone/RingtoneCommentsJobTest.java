package com.velbeno.ringtone.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kwai.widget.common.AppTipsRecyclerViewContainer;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.home.HomeActivity;
import com.velbeno.ringtone.start.Jobs;
import com.velbeno.ringtone.start.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The comments on a ringtone's page: listed, sent, liked, replied to and deleted, each against the backend's store. */
@RunWith(StartRunner.class)
public class RingtoneCommentsJobTest {

    @Test
    public void thePageListsTheRingtonesComments() {
        HomeActivity home = open("2001");
        Jobs.waitFor("the comments", () -> Jobs.texts(home).contains("Wakes me up every day"));
        assertTrue(Jobs.texts(home).contains("So calm"));
    }

    @Test
    public void aCommentSentFromTheInputIsStoredAndShownFirst() {
        Jobs.signIn("13800000003");
        HomeActivity home = open("2003");
        // sent before the first page is in, the comment would be replaced by that (empty) page
        Jobs.waitFor("the empty list", () -> Jobs.texts(home).contains(home.getString(R.string.no_comment_main_title)));
        Jobs.tap(home.findViewById(R.id.sendCommentView));
        type("Loud enough to wake me");
        Jobs.waitFor("the comment shown", () -> Jobs.texts(home).contains("Loud enough to wake me"));
        assertTrue(comments("2003").contains("Loud enough to wake me"));
    }

    @Test
    public void aBlankCommentIsNotSent() {
        Jobs.signIn("13800000003");
        HomeActivity home = open("2005");
        Jobs.tap(home.findViewById(R.id.sendCommentView));
        type("   ");
        Jobs.idle();
        assertEquals(0, Jobs.backend("/rest/rtc/comment/list", "ringtoneId=2005").getAsJsonArray("comments").size());
    }

    @Test
    public void likingACommentIsStored() {
        Jobs.signIn("13800000003");
        HomeActivity home = open("2001");
        Jobs.tap(row(home, "Wakes me up every day").findViewById(R.id.likeStateView));
        Jobs.waitFor("the like stored", () -> comments("2001").contains("\"likeCount\":1"));
    }

    @Test
    public void aReplyToACommentIsStoredUnderIt() {
        Jobs.signIn("13800000002");
        HomeActivity home = open("2001");
        Jobs.tap(row(home, "So calm"));
        type("Thanks Ada");
        String root = Jobs.backend("/rest/rtc/comment/list", "ringtoneId=2001").getAsJsonArray("comments")
                .get(0).getAsJsonObject().get("commentId").getAsString();
        Jobs.waitFor("the reply stored", () -> Jobs.backend("/rest/rtc/comment/sublist",
                "ringtoneId=2001&rootCommentId=" + root).toString().contains("Thanks Ada"));
        Jobs.waitFor("the reply shown", () -> Jobs.texts(home).stream().anyMatch(t -> t.endsWith("Thanks Ada")));
    }

    @Test
    public void theAuthorDeletesTheirOwnComment() {
        Jobs.signIn("13800000001");
        HomeActivity home = open("2004");
        Jobs.longPress(row(home, "Lovely melody"));
        click(home, home.getString(R.string.comment_action_delete));
        Jobs.waitFor("the comment deleted", () -> !comments("2004").contains("Lovely melody"));
        Jobs.waitFor("the row removed", () -> !Jobs.texts(home).contains("Lovely melody"));
    }

    private static HomeActivity open(String ringtoneId) {
        HomeActivity home = Jobs.home(Uri.parse("rt://rt.app/detail?ringtoneId=" + ringtoneId));
        Jobs.waitFor("the ringtone page", () -> home.findViewById(R.id.commentsContainer) != null);
        Jobs.pastFirstStart(home);
        return home;
    }

    private static String comments(String ringtoneId) {
        return Jobs.backend("/rest/rtc/comment/list", "ringtoneId=" + ringtoneId).toString();
    }

    /** Types into the comment input that is open and presses its send button. */
    private static void type(String text) {
        Jobs.idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.editor)).setText(text);
        Jobs.tap(input.findViewById(R.id.iv_comment_send));
        Jobs.idle();
    }

    private static View row(HomeActivity home, String content) {
        AppTipsRecyclerViewContainer container = home.findViewById(R.id.commentsContainer);
        Jobs.waitFor("the comment " + content, () -> Jobs.texts(home).contains(content));
        RecyclerView list = container.getRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (content.equals(((TextView) row.findViewById(R.id.commentContentView)).getText().toString())) return row;
        }
        throw new AssertionError("no row for " + content);
    }

    /** Clicks the option with this text in the sheet that is open. */
    private static void click(HomeActivity home, String text) {
        Jobs.waitFor("the option " + text, () -> Jobs.find(home.getWindow().getDecorView(), text) != null
                || ShadowDialog.getLatestDialog() != null && Jobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        View root = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : home.getWindow().getDecorView();
        View found = Jobs.find(root, text);
        if (found == null) found = Jobs.find(home.getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("no option " + text);
        while (!found.hasOnClickListeners()) found = (View) found.getParent();
        Jobs.tap(found);
        Jobs.idle();
    }
}
