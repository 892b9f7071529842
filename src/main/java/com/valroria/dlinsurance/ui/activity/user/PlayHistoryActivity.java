/*
 * Shows the signed-in account's play history as a list of courses, each with a name and thumbnail.
 * init registers the screen for item clicks and loads SyncEntry.PlayHistory rows into dataList as
 * Course objects. It then builds the adapter from that list, or shows an empty-state panel. A tap
 * opens course details for that entry, and a confirmed long press deletes it from the database and
 * the list. dataList and the adapter keep the same order, so one list position indexes both.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.data.Course;
import com.valroria.dlinsurance.obj.dbs.SyncEntry;
import com.valroria.dlinsurance.ui.activity.CourseDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pack.hx.helpers.adapters.quickadapter.BaseAdapterHelper;
import pack.hx.helpers.adapters.quickadapter.QuickAdapter;
import pack.hx.helpers.androidUtils.CompUtils;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.own.StandActivity;
import pack.hx.widgets.materialdialog.MaterialDialog;

public class PlayHistoryActivity extends StandActivity implements
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private static final int layoutRes = R.layout.activity_play_history;
    private static final int titleRes = R.string.d_play_history;
    @Bind(R.id.playHis_dataLV) ListView playHis_dataLV;
    @Bind(R.id.netErr_conLL) LinearLayout netErr_conLL;
    @Bind(R.id.textViewMessage) TextView textViewMessage;
    @Bind(R.id.buttonError) Button buttonError;

    private QuickAdapter<Course> quickAdapter;
    private List<SyncEntry.PlayHistory> syncList;
    /**
     * Row source for the adapter and for click handling. Its positions must match the list's
     * positions.
     */
    private List<Course> dataList;

    /**
     * The lists are created in the constructor so they exist before onCreate queries and fills
     * them.
     */
    public PlayHistoryActivity() {
        syncList = new ArrayList<>();
        dataList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStandValues(layoutRes, titleRes).goStand(false);
        init();
    }

    private void init() {
        playHis_dataLV.setOnItemClickListener(this);
        playHis_dataLV.setOnItemLongClickListener(this);
        queryAllEntries();
        loadDataViews();
    }

    private void loadDataViews() {
        // With zero entries the screen goes straight to the empty panel and no adapter is created,
        // so quickAdapter stays null.
        if (dataList.size() > 0) {
            quickAdapter = new QuickAdapter<Course>(this, R.layout.item_play_history) {
                @Override
                protected void convert(BaseAdapterHelper helper, Course item) {
                    helper.setText(R.id.iph_nameTV, item.getCourseName());
                    // The placeholder and the error image are the same, so a thumbnail that is
                    // loading or has failed shows that image.
                    Picasso.with(getExtendActivity())
                            .load(item.getCourseThumb())
                            .placeholder(R.mipmap.image_no_resource_rect)
                            .error(R.mipmap.image_no_resource_rect)
                            .into((ImageView) helper.getView(R.id.iph_thumbIV));
                }
            };
            quickAdapter.addAll(dataList);
            playHis_dataLV.setAdapter(quickAdapter);
        } else {
            loadEmptyView();
        }
    }

    private void loadEmptyView() {
        playHis_dataLV.setVisibility(View.GONE);
        netErr_conLL.setVisibility(View.VISIBLE);
        textViewMessage.setText("没有记录");
        // The retry button is hidden because an empty history has nothing to retry.
        buttonError.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Course course = dataList.get(position);
        // Tags the course with this screen's name before passing it under the key Course.
        course.setPassToWhere("PlayHistoryActivity.clz");
        CompUtils.jumpTo(this, CourseDetailsActivity.class, "Course", course);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        new MaterialDialog.Builder(this)
                .content(R.string.dialog_deleteItem)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        String userAccount = PfsUtil.readString("user_pfs", "user_account");
                        // Deletes every stored row for this account and course code. It must read
                        // dataList.get(position) before the remove below shifts the positions.
                        new Delete().from(SyncEntry.PlayHistory.class).where("userAccount = ? AND courseCode = ?", userAccount, dataList.get(position).getCourseCode()).execute();
                        dataList.remove(position);
                        // replaceAll refreshes the adapter from the shortened list. If the list is
                        // now empty, the screen switches to the empty panel.
                        quickAdapter.replaceAll(dataList);
                        if (dataList.size() == 0) {
                            loadEmptyView();
                        }
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
        // Returning true consumes the long press, so it does not also count as a click.
        return true;
    }

    @Override
    public void onUiSuccess() {
    }

    @Override
    public void onUiFailure(String errorType, String reason) {

    }

    @Override
    public void onRecovery() {
    }


    /*
     * get data
     */
    private void queryAllEntries(){
        String userAccount = PfsUtil.readString("user_pfs", "user_account");
        // Ordered by Id descending, so the row with the highest Id comes first.
        syncList = new Select().from(SyncEntry.PlayHistory.class).where("userAccount = ?", userAccount).orderBy("Id DESC").execute();
        convertSyncToCourse(syncList);
    }

    /**
     * Appends to dataList without clearing it, so running it twice would list each entry twice.
     */
    private void convertSyncToCourse(List<SyncEntry.PlayHistory> syncList){
        for (SyncEntry.PlayHistory sync : syncList){
            Course course = new Course();
            course.setCourseCode(sync.getCourseCode());
            course.setCourseName(sync.getCourseName());
            course.setCourseThumb(sync.getThumb());

            dataList.add(course);
        }
    }
}
