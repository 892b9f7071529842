/*
 * Robolectric tests of the course screens against the backend that AppTest provides. Each test
 * logs in, opens CourseDetailsActivity through details(), and checks the texts on screen, the
 * toasts, and the intents the screen starts, which nextStarted() hands back one at a time. The
 * comment tests run AllCommentActivity with the exact intent the details screen started, then page
 * it by dragging its refresh layout. One test hands a result back to the details screen to reload
 * it. The playback test starts FullVideoActivity from the play intent and fetches the stream URL
 * it built.
 */
package com.valroria.dlinsurance.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.data.Course;
import com.valroria.dlinsurance.obj.data.SingleCourseDetail;
import com.valroria.dlinsurance.ui.activity.AllCommentActivity;
import com.valroria.dlinsurance.ui.activity.CourseDetailsActivity;
import com.valroria.dlinsurance.ui.activity.FullVideoActivity;
import com.valroria.dlinsurance.ui.activity.LoginActivity;
import com.valroria.dlinsurance.ui.activity.user.PlayHistoryActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import pack.hx.helpers.androidUtils.PfsUtil;

/** Course details, comments and online playback. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest extends CourseSteps {

    @Test
    public void detailsShowCourseAndPlayCollectCommentAndKeepHistory() {
        // Each test logs in with its own account name (i5a, i5b, i5c, i5e).
        login("i5a");
        CourseDetailsActivity a = details("C001");
        assertEquals("保险行业概况", text(a, R.id.couDtl_nameTV));
        assertEquals("讲师：王老师", text(a, R.id.couDtl_teacherTV));
        assertEquals("了解保险行业的发展历程与市场格局。", text(a, R.id.couDtl_descTV));
        // The count is the number left after stripping the prefix, so "浏览次数：12" gives 12. It is
        // kept to check that opening C001 again shows 13.
        int clicks = Integer.parseInt(text(a, R.id.couDtl_clickTV).replace("浏览次数：", ""));
        assertEquals("收藏", text(a, R.id.couDtl_collectBtn));
        a.findViewById(R.id.couDtl_collectBtn).performClick();
        // The collect result arrives asynchronously, so the test waits for the toast before it
        // reads the relabelled button.
        waitUntil(() -> "收藏成功!".equals(lastToast()));
        assertEquals("取消收藏", text(a, R.id.couDtl_collectBtn));
        a.findViewById(R.id.couDtl_playBtn).performClick();
        // The play button starts FullVideoActivity; the clip id in the intent is the course's vid,
        // not the course code.
        Intent play = nextStarted();
        assertEquals(FullVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("vid001_a", play.getStringExtra("clipId"));
        a.findViewById(R.id.couDtl_commentBtn).performClick();
        Intent cmt = nextStarted();
        assertEquals(AllCommentActivity.class.getName(), cmt.getComponent().getClassName());
        SingleCourseDetail passed = cmt.getParcelableExtra("SingleCourseDetail");
        assertEquals("C001", passed.getCourseCode());
        assertEquals(3, passed.getCmtList().size());
        // This round-trips the detail through a Parcel. The position must be rewound to 0 after
        // writing, or the read would start at the end of the data.
        Parcel parcel = Parcel.obtain();
        passed.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(passed.getCmtList(), SingleCourseDetail.CREATOR.createFromParcel(parcel).getCmtList());

        // A second course is opened in between, which shows that the teacher, collect state and
        // clip id belong to each course.
        CourseDetailsActivity b = details("C002");
        assertEquals("讲师：李老师", text(b, R.id.couDtl_teacherTV));
        assertEquals("收藏", text(b, R.id.couDtl_collectBtn));
        b.findViewById(R.id.couDtl_playBtn).performClick();
        assertEquals("vid002_b", nextStarted().getStringExtra("clipId"));
        // opened again: the server counts the visit and knows the course is collected
        CourseDetailsActivity a2 = details("C001");
        assertEquals("浏览次数：" + (clicks + 1), text(a2, R.id.couDtl_clickTV));
        assertEquals("取消收藏", text(a2, R.id.couDtl_collectBtn));
        a2.findViewById(R.id.couDtl_collectBtn).performClick();
        waitUntil(() -> "取消收藏成功!".equals(lastToast()));
        assertEquals("收藏", text(a2, R.id.couDtl_collectBtn));
        // Play order is C001, C002, C001, and the history below still lists C001 once, at the top.
        a2.findViewById(R.id.couDtl_playBtn).performClick();
        // one history row per course, the latest played first
        PlayHistoryActivity h = start(PlayHistoryActivity.class, new Intent());
        assertEquals(Arrays.asList("保险行业概况", "保险监管体系入门"), rows((ListView) h.findViewById(R.id.playHis_dataLV), R.id.iph_nameTV));
    }

    @Test
    public void detailsRenewAStaleTokenReportAnUnknownCourseAndKickOff() {
        login("i5b");
        // The stored token is overwritten before the details load; the assert after details()
        // shows the screen fetched a new one.
        PfsUtil.updatePfs("dyc_pfs", "access_token", "stale");
        CourseDetailsActivity a = details("C003");
        assertNotEquals("stale", PfsUtil.readString("dyc_pfs", "access_token"));
        Course none = new Course();
        none.setCourseCode("C999");
        none.setCourseName("C999");
        // No pass-to-where is set and the code is unknown to the server. The load fails with a
        // toast, and play then starts nothing.
        CourseDetailsActivity u = start(CourseDetailsActivity.class, new Intent().putExtra("Course", none));
        waitUntil(() -> "课程详情加载失败!".equals(lastToast()));
        u.findViewById(R.id.couDtl_playBtn).performClick();
        assertNull(nextStarted());
        // the same account logs in elsewhere: this token is replaced
        post("/app/login", "userAccount=i5b&userPassword=pw123456&deviceUid=other");
        // The next request a makes with the replaced token brings up the kicked-off dialog.
        a.findViewById(R.id.couDtl_collectBtn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在其他地方登录!", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is advanced 10 ms so the work posted by the dialog button runs before the
        // stored account is read.
        idle(10);
        assertEquals("anonymous", PfsUtil.readString("user_pfs", "user_account"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void commentsPageOnRefusePublishEmptyAndReloadAfterPublishing() {
        login("i5c");
        CourseDetailsActivity d = details("C001");
        int clicks = Integer.parseInt(text(d, R.id.couDtl_clickTV).replace("浏览次数：", ""));
        d.findViewById(R.id.couDtl_commentBtn).performClick();
        Intent open = nextStarted();
        // The comments screen is started with the exact intent the details screen sent, so it
        // receives the SingleCourseDetail extra.
        AllCommentActivity c = start(AllCommentActivity.class, open);
        ListView lv = (ListView) c.findViewById(R.id.allCmt_cmtLV);
        waitUntil(() -> lv.getAdapter() != null);
        assertEquals(10, lv.getAdapter().getCount());
        // someone publishes meanwhile: page 2 then starts with page 1's last comment, which is skipped
        String form = "courseCode=C001&page=1&pageCount=99&accessToken=" + post("/app/anonymousToken", "deviceUid=x").get("accessToken").getAsString();
        int before = post("/courseComment/courseCommentGet", form).getAsJsonArray("entityObject").size();
        post("/courseComment/addCourseComment", form + "&cmtContent=hi");
        View srl = c.findViewById(R.id.allCmt_refSRL);
        pullUp(srl, lv);
        waitUntil(() -> lv.getAdapter().getCount() > 10);
        // After the new comment is published, page 2 begins with page 1's former last row. The
        // list skips that duplicate, so the total equals the pre-publish count, and "hi" is
        // missing because page 1 was never reloaded.
        assertEquals(before, lv.getAdapter().getCount());
        assertFalse(rows(lv, R.id.cmtItem_cntTV).contains("hi"));
        System.out.println("Comments of C001: " + rows(lv, R.id.cmtItem_accTV) + " " + rows(lv, R.id.cmtItem_floorTV));
        // The comment row of account weisi shows this date text in its floor view.
        assertEquals("24-03-12  17:20", rows(lv, R.id.cmtItem_floorTV).get(rows(lv, R.id.cmtItem_accTV).indexOf("weisi")));
        pullUp(srl, lv);
        // A second pull past the last page adds nothing and only shows the no-more toast.
        waitUntil(() -> "没有更多内容了".equals(lastToast()));
        // a pull from the top reloads page one, which starts with the comment published meanwhile
        lv.setSelection(0);
        idle(100);
        // drag from y 50 to y 300 moves through 112.5, 175, 237.5 and 300, which is a downward
        // pull from the top. That reloads page 1 and cuts the list back to 10 rows.
        drag(srl, 50, 300);
        waitUntil(() -> rows(lv, R.id.cmtItem_cntTV).indexOf("hi") == 0);
        assertEquals(10, lv.getAdapter().getCount());
        EditText et = (EditText) c.findViewById(R.id.allCmt_cmtET);
        // Text of spaces alone counts as empty; the screen shows a toast and publishes nothing.
        et.setText("  ");
        c.findViewById(R.id.allCmt_cmtBtn).performClick();
        assertEquals("请填写后发布!", lastToast());
        idle(10);
        et.setText("讲得清楚 i5c");
        c.findViewById(R.id.allCmt_cmtBtn).performClick();
        // Publishing reloads page 1, so the new comment comes first, by account i5c, with a floor
        // text starting "今天 ".
        waitUntil(() -> rows(lv, R.id.cmtItem_cntTV).indexOf("讲得清楚 i5c") == 0);
        assertEquals("i5c", rows(lv, R.id.cmtItem_accTV).get(0));
        assertTrue(rows(lv, R.id.cmtItem_floorTV).get(0).startsWith("今天 "));
        assertEquals(10, lv.getAdapter().getCount());
        c.onBackPressed();
        // Going back sets result code 101. Feeding that result to the details screen makes it
        // reload, and the reload counts one more visit.
        assertEquals(101, shadowOf(c).getResultCode());
        shadowOf(d).receiveResult(open, 101, shadowOf(c).getResultIntent());
        waitUntil(() -> text(d, R.id.couDtl_clickTV).equals("浏览次数：" + (clicks + 1)));
        // a course nobody commented on
        SingleCourseDetail quiet = new SingleCourseDetail();
        quiet.setCourseCode("C005");
        AllCommentActivity q = start(AllCommentActivity.class, new Intent().putExtra("SingleCourseDetail", quiet));
        // The empty panel with "暂无评论" shows in place of the list, so the test waits for that view
        // to appear.
        waitUntil(() -> q.findViewById(R.id.textViewMessage) != null);
        assertEquals("暂无评论", text(q, R.id.textViewMessage));
        // its first comment: the list shows it and the panel is gone
        ((EditText) q.findViewById(R.id.allCmt_cmtET)).setText("第一条");
        q.findViewById(R.id.allCmt_cmtBtn).performClick();
        ListView qlv = (ListView) q.findViewById(R.id.allCmt_cmtLV);
        waitUntil(() -> qlv.getAdapter() != null);
        assertEquals(List.of("第一条"), rows(qlv, R.id.cmtItem_cntTV));
        // After the first comment the list is shown and the message view is gone from the layout.
        assertTrue(qlv.isShown() && q.findViewById(R.id.textViewMessage) == null);
    }

    /** Online from the details screen; the offline file is played from the download manager in DownloadTest. */
    @Test
    public void fullVideoPlaysTheClipStreamFromDetails() throws Exception {
        login("i5e");
        details("C002").findViewById(R.id.couDtl_playBtn).performClick();
        FullVideoActivity on = start(FullVideoActivity.class, nextStarted());
        ShadowVideoView s = shadowOf((VideoView) on.findViewById(R.id.fullVideo_VV));
        // The stream URI is the backend base URL plus the vid and bitrate=1. No local path is set,
        // which is the online case.
        assertEquals(backend.url() + "/polyv/videofile?vid=vid002_b&bitrate=1", s.getVideoURIString());
        assertNull(s.getVideoPath());
        assertEquals(ShadowVideoView.START, s.getCurrentVideoState());
        HttpURLConnection con = (HttpURLConnection) new URL(s.getVideoURIString()).openConnection();
        // Fetching the URI shows the backend serves 22528 bytes, the same size DownloadTest
        // expects for the vid002_1.mp4 file.
        assertEquals(22528, con.getContentLength());
    }
}
