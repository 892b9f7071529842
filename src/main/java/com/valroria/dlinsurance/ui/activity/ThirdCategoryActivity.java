/*
 * Shows one level of course categories in a grid and moves down the category tree when an item is
 * clicked. onCreate reads a bundle of parcelled categories and a title from its intent. On a
 * click, toFetchList either passes the clicked item's children on in a bundle built with the same
 * keys, or opens the course list for the clicked category when it has no children.
 */
package com.valroria.dlinsurance.ui.activity;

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
import com.valroria.dlinsurance.ui.fragment.CourseCategoryFragment;

import java.util.ArrayList;
import java.util.List;

import pack.hx.helpers.androidUtils.CompUtils;
import pack.hx.own.StandActivity;

public class ThirdCategoryActivity extends StandActivity {
    private static final int layoutRes = R.layout.activity_third_category;
    final String parcelsKey = "resultParcels";
    @Bind(R.id.empty_conLL)
    LinearLayout empty_conLL;
    @Bind(R.id.trdCate_dataGV)
    GridView trdCate_dataGV;
    /**
     * Filled only when the incoming array is non-empty; otherwise it stays null, but the grid is
     * then hidden, so toFetchList is not reached.
     */
    private List<CourseCategory> trdList;
    final String bundleKey = "dataBundleKey";
    final String titleKey = "title";

    @OnItemClick(R.id.trdCate_dataGV)
    public void toFetchList(int position) {
        List<CourseCategory> filteredFor = SecondaryCategoryActivity.filter(4, CourseCategoryFragment.getData());
        CourseCategory courseCategory = trdList.get(position);
        // The children are the entries of the filtered data whose parent code equals this item's
        // subjection code.
        String parentCode = courseCategory.getSubjectionCode();
        List<CourseCategory> resultList = CourseCategoryFragment.filterByParentCode(parentCode,filteredFor);
        // A null or empty result means the clicked item is a leaf, so the else branch opens the
        // course list for it instead.
        if (resultList != null && resultList.size() > 0) {
            Parcelable[] resultParcels = new Parcelable[resultList.size()];
            for (int i = 0; i < resultList.size(); i++) {
                resultParcels[i] = resultList.get(i);
            }
            Bundle dataBundle = new Bundle();
            dataBundle.putParcelableArray(parcelsKey, resultParcels);
            dataBundle.putString(titleKey, courseCategory.getSubjectionNames());
            CompUtils.jumpTo(this, FourCategoryActivity.class, bundleKey, dataBundle);
        } else {
            CompUtils.jumpTo(this,CourseListActivity.class,"category",trdList.get(position));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry this bundle with a title and a parcel array; a missing bundle or
        // array fails with a NullPointerException here or at the length check.
        Bundle dataBundle = getIntent().getBundleExtra(bundleKey);
        String title = dataBundle.getString(titleKey);
        initStandValues(layoutRes).goStand(title);
        Parcelable[] secondaryArray = dataBundle.getParcelableArray(parcelsKey);
        if (secondaryArray.length > 0) {
            trdList = new ArrayList<>(secondaryArray.length);
            for (int i = 0; i < secondaryArray.length; i++) {
                CourseCategory category = (CourseCategory) secondaryArray[i];
                trdList.add(category);
            }
            CategoryAdapter adapter = new CategoryAdapter(trdList, false);
            trdCate_dataGV.setAdapter(adapter);
        } else {
            ((TextView)empty_conLL.findViewById(R.id.textViewMessage)).setText("暂无分类");
            trdCate_dataGV.setVisibility(View.GONE);
            empty_conLL.setVisibility(View.VISIBLE);
        }
    }
}
