/*
 * Shows the categories handed over by the previous level in a grid and opens the course list for
 * the one tapped. onCreate reads a bundle from the intent, uses its title for the screen, and
 * copies its Parcelable array into forList. Both the adapter and toFetchList index forList by grid
 * position. With an empty array, the grid is hidden and the empty container is shown instead.
 */
package com.valroria.dlinsurance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnItemClick;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.adapters.CategoryAdapter;
import com.valroria.dlinsurance.obj.data.CourseCategory;

import java.util.ArrayList;
import java.util.List;

import pack.hx.helpers.androidUtils.CompUtils;
import pack.hx.own.StandActivity;

/**
 * 功能： 第四级课程分类。
 */
public class FourCategoryActivity extends StandActivity {

    @Bind(R.id.forCate_dataGV)
    GridView forCate_dataGV;
    @Bind(R.id.empty_conLL)
    LinearLayout empty_conLL;


    /**
     * Keys read from the launching intent. The bundle and its array are required, because onCreate
     * reads them without null checks.
     */
    final String bundleKey = "dataBundleKey";
    final String parcelsKey = "resultParcels";
    final String titleKey = "title";

    private static final int layoutRes = R.layout.activity_four_category;
    private List<CourseCategory> forList;

    /**
     * 直接进入具体的课程列表
     */
    @OnItemClick(R.id.forCate_dataGV)
    public void toFetchList(int position) {
        // forList is set only when the array is non-empty, and otherwise the grid is hidden, so a
        // click always finds forList filled.
        CourseCategory category = forList.get(position);
        CompUtils.jumpTo(this, CourseListActivity.class, "category", category);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // 获取从第三级课程分类传过来的objects。
        Intent intent = getIntent();
        Bundle dataBundle = intent.getBundleExtra(bundleKey);
        String title = dataBundle.getString(titleKey);

        // 初始化
        initStandValues(layoutRes).goStand(title);
        Parcelable[] thirdArray = dataBundle.getParcelableArray(parcelsKey);
        // 判断thirdArray是否为空
        if (thirdArray.length > 0) { // 可能不止一个
            forList = new ArrayList<>(thirdArray.length);
            for (int i = 0; i < thirdArray.length; i++) {
                // Each element must be a CourseCategory, or this cast throws ClassCastException.
                CourseCategory category = (CourseCategory) thirdArray[i];
                forList.add(category);
            }

            CategoryAdapter adapter = new CategoryAdapter(forList, false);
            forCate_dataGV.setAdapter(adapter);
        } else {
            ((TextView) empty_conLL.findViewById(R.id.textViewMessage)).setText("暂无分类");
           forCate_dataGV.setVisibility(View.GONE);
            empty_conLL.setVisibility(View.VISIBLE);
        }
    }
}
