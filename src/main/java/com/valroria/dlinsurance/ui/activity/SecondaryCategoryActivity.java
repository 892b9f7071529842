/*
 * Shows second-level course categories received in a Bundle. Tapping one either opens the course
 * list or passes its third-level categories on to ThirdCategoryActivity. onCreate reads the title
 * and a Parcelable array under fixed keys, then fills secList and the grid or shows an empty
 * message. toThirdCategory takes the third-level entries from CourseCategoryFragment's data and
 * keeps those whose code begins with the tapped category's code. Parent codes of 2 or 4 characters
 * are matched as prefixes.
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

public class SecondaryCategoryActivity extends StandActivity {

    private static final int layoutRes = R.layout.activity_secondary_category;

    /**
     * The same keys are used for the bundle passed on to ThirdCategoryActivity.
     */
    final String bundleKey = "dataBundleKey",
                 parcelsKey = "resultParcels",
                 titleKey = "title";
    /**
     * Set only when the incoming array is non-empty; otherwise the grid is hidden and no clicks
     * reach toThirdCategory.
     */
    private List<CourseCategory> secList;

    @Bind(R.id.secCate_dataGV) GridView secCate_dataGV;
    @Bind(R.id.empty_conLL) LinearLayout empty_conLL;
    @OnItemClick(R.id.secCate_dataGV)
    public void toThirdCategory(int position) {
        // filter third-level category list
        List<CourseCategory> filteredThr =
                filter(3, CourseCategoryFragment.getData());
        // the item at position that was clicked on
        CourseCategory category = secList.get(position);
        // Example: a tapped code "0102" keeps third-level entries whose code starts with "0102",
        // such as "010201".
        String parentCode = category.getSubjectionCode();
        List<CourseCategory> resultList =
                filterByParentCode(parentCode, filteredThr);
        // When there are no children, the tapped category itself is passed under "category".
        if (resultList.size() == 0) {
            // no third-level categories, jump to course list activity
            CompUtils.jumpTo(this,
                    CourseListActivity.class, "category", category);
        }else {
            // Copied into a Parcelable array because the bundle stores the categories that way
            // under parcelsKey, the same form onCreate reads.
            Parcelable[] resultParcels = new Parcelable[resultList.size()];
            for (int i = 0; i < resultList.size(); i++)
                resultParcels[i] = resultList.get(i);
            Bundle dataBundle = new Bundle();
            dataBundle.putParcelableArray(parcelsKey,
                    resultParcels);
            dataBundle.putString(titleKey, category.getSubjectionNames());
            CompUtils.jumpTo(this,
                    ThirdCategoryActivity.class, bundleKey, dataBundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化数据
        Bundle dataBundle = getIntent().getBundleExtra(bundleKey);
        // Requires the starting intent to carry this bundle; a missing bundle or a missing array
        // throws here or at the length check.
        String title = dataBundle.getString(titleKey);
        initStandValues(layoutRes)
                .goStand(title);

        Parcelable[] secondaryArray = dataBundle.getParcelableArray(parcelsKey);
        if (secondaryArray.length > 0) {
            secList = new ArrayList<>(secondaryArray.length);
            for (int i = 0; i < secondaryArray.length; i++) {
                CourseCategory category = (CourseCategory) secondaryArray[i];
                secList.add(category);
            }
            CategoryAdapter adapter = new CategoryAdapter(secList, false);
            secCate_dataGV.setAdapter(adapter);
        }else {
            TextView textViewMessage = (TextView) empty_conLL.findViewById(R.id.textViewMessage);
            textViewMessage.setText("暂无分类");
            secCate_dataGV.setVisibility(View.GONE);
            empty_conLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An odd-length code throws. Lengths 2 and 4 filter by prefix, and any other even length,
     * including 0, returns an empty list, which sends toThirdCategory to the course list. A child
     * code shorter than the prefix makes substring throw.
     */
    private List<CourseCategory> filterByParentCode(String parentCode, List<CourseCategory> target) {
        if (parentCode.length() % 2 != 0) throw
            new IllegalArgumentException("parentCode should be 2n bits");
        List<CourseCategory> filtered = new ArrayList<>();
        switch (parentCode.length()) {
            case 2:
                // 1st filter
                for (CourseCategory category : target) {
                    // Example: parent "01" keeps "0103" and drops "0201".
                    String childCodePre2Bits = category.getSubjectionCode().substring(0, 2);
                    if (childCodePre2Bits.equals(parentCode))
                        filtered.add(category);
                }
                break;
            case 4:
                // 2nd filter
                for (CourseCategory category : target) {
                    String childCodePre4Bits = category.getSubjectionCode().substring(0, 4);
                    if (childCodePre4Bits.equals(parentCode))
                        filtered.add(category);
                }
                break;
            default: break;
        }
        return filtered;
    }

    /**
     * Levels 1 to 4 keep the entries with exactly that level, in their original order; any other
     * level returns an empty list.
     */
    static List<CourseCategory> filter(int level, List<CourseCategory> target) {
        List<CourseCategory> filtered = new ArrayList<>();
        switch (level) {
            case 4:
            case 3:
            case 2:
            case 1:
                for (CourseCategory category : target) {
                    if (category.getLevel() == level)
                        filtered.add(category);
                }
                break;
            default: break;
        }
        return filtered;
    }
}
