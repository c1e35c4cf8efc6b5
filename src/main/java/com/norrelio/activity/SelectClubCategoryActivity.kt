/*
 * Shows a screen where the user picks a club category and one of its subcategories from an
 * animated expandable list, then either returns the choice to the calling screen or sends it to
 * the server. The presenter first delivers categories from a local store. The first such cached
 * delivery starts a server load, and every delivery rebuilds the group list and the
 * name-to-children map that the adapter and the child-click handler both read. When the
 * "isComingFrom" extra is "createClub", a tap returns the choice at once as a result intent.
 * Otherwise an update presenter runs, and its success callback returns the same result.
 */
package com.norrelio.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ExpandableListView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.norrelio.R
import com.norrelio.adapter.ExpandableListViewAdapter
import com.norrelio.model.create_club_category.CategoryModel
import com.norrelio.model.create_club_category.CreateClubCategory
import com.norrelio.presenter.CreateClubCategoriesPresenter
import com.norrelio.presenter.UpdateClubCategoryPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.util.CommonUtils
import com.norrelio.view.ClubCategoriesView
import com.norrelio.view.UpdateClubCategoryView
import com.norrelio.widget.AnimatedExpandableListView

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.select_club_category.*

class SelectClubCategoryActivity : AppCompatActivity(), ClubCategoriesView, UpdateClubCategoryView {


    // Makes sure the server reload starts only once. It is cleared on the first cache-sourced
    // delivery, so later cached deliveries do not start another load.
    private var isFirstTime: Boolean = true
    private var sliderInterface: SlidrInterface? = null
    private var mCategoryName: String? = null
    private var clubId: String? = null
    private var isComingFrom: String? = null
    // Both lists are replaced on every category delivery. childNames is rebuilt for each group, so
    // after the loop it holds only the last group's children.
    private var groupNames: MutableList<CategoryModel>? = null
    private var childNames: MutableList<CategoryModel>? = null
    // Keyed by group name, not by position. Two groups with the same name share whichever child
    // list was stored last.
    private var groupItems: HashMap<String, List<CategoryModel>>? = null
    private var expandableListViewAdapter: AnimatedExpandableListView.AnimatedExpandableListAdapter? =
        null

    private var createClubCategoriesPresenter: CreateClubCategoriesPresenter? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.select_club_category)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = resources.getColor(R.color.border_color)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }

        // Absent strings become "". An empty isComingFrom therefore sends child taps down the
        // server-update path rather than the direct-return path.
        mCategoryName = intent.extras!!.getString("category_name") ?: ""
        isComingFrom = intent.extras!!.getString("isComingFrom") ?: ""
        clubId = intent.extras!!.getString("clubId") ?: ""
        categoryExpandingList?.setOnChildClickListener(object :
            ExpandableListView.OnChildClickListener {
            override fun onChildClick(
                p0: ExpandableListView?,
                p1: View?,
                groupPosition: Int,
                childPosition: Int,
                p4: Long
            ): Boolean {
                // Both stay null until the first category delivery, so a tap before that is
                // consumed and does nothing.
                if (groupItems != null && groupNames != null) {
                    val model: CategoryModel = groupNames!!.get(groupPosition)
                    val selectedSubCategoryModel: CategoryModel =
                        groupItems!![model.categoryName]!![childPosition]
                    // For "createClub", the ids and names go straight back to the caller without a
                    // server call.
                    if (isComingFrom == "createClub") {
                        setResult(
                            selectedSubCategoryModel.categoryName,
                            model.categoryName,
                            model.id,
                            selectedSubCategoryModel.id
                        )
                    } else {
                        // The result only returns through onUpdateClubCategoryApiSuccess, which
                        // then closes the screen via setResult.
                        UpdateClubCategoryPresenter(
                            this@SelectClubCategoryActivity,
                            clubId!!.toInt(), model.id,
                            selectedSubCategoryModel.id, model.categoryName,
                            selectedSubCategoryModel.categoryName, this@SelectClubCategoryActivity
                        ).start()
                    }

                }
                return true
            }
        })
        categoryExpandingList?.setOnGroupClickListener(
            object :
                ExpandableListView.OnGroupClickListener {
                override fun onGroupClick(
                    p0: ExpandableListView?,
                    p1: View?,
                    groupPosition: Int,
                    p3: Long
                ): Boolean {
                    // Returning true below stops the list's default expand and collapse, so only
                    // these animated calls change the group state.
                    if (categoryExpandingList.isGroupExpanded(groupPosition)) {
                        categoryExpandingList.collapseGroupWithAnimation(groupPosition)
                    } else {
                        categoryExpandingList.expandGroupWithAnimation(groupPosition)
                    }
                    return true
                }
            }
        )
        backIcon.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    finish()
                }
            }
        )
        tv_remove_category.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Empty names and zero ids mean "no category". Because "" is non-null, a RESULT_OK
                // intent is still sent.
                setResult("", "", 0, 0)
            }
        })
        configureSlider()

        // With no network, neither the cached load nor the server load runs. The spinner keeps
        // playing and the list stays empty.
        if (CommonUtils.isNetworkIsConnected(this)) {
            createClubCategoriesPresenter = CreateClubCategoriesPresenter(this, this)
            createClubCategoriesPresenter?.loadFromDB()
        } else {
            Toast.makeText(
                this,
                resources.getString(R.string.no_internet),
                Toast.LENGTH_SHORT
            ).show()
        }

        val typeFaceRegular = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        val typeFaceBold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        tv_remove_category?.setTypeface(typeFaceBold)
        selectCategoryTitle?.setTypeface(typeFaceBold)
        progress_animation?.playAnimation()
    }


    private fun configureSlider() {
        val config = SlidrConfig.Builder()
            .distanceThreshold(.4f)
            .build()
        // Attaches swipe-to-close to this activity, using a distance threshold of 0.4.
        sliderInterface = Slidr.attach(this, config)

    }

    private fun addData() {
    }

    // Sets RESULT_OK with the four extras only when categoryName is non-null. Either way the
    // screen closes, so a null name leaves the caller with the default cancelled result.
    private fun setResult(
        subCategoryName: String?,
        categoryName: String?,
        categoryId: Int,
        subCategoryId: Int
    ) {
        categoryName?.let {
            val returnIntent = Intent()
            returnIntent.putExtra("category_id", categoryId)
            returnIntent.putExtra("subcategory_id", subCategoryId)
            returnIntent.putExtra("category", categoryName)
            returnIntent.putExtra("subcategory", subCategoryName)
            setResult(Activity.RESULT_OK, returnIntent)
        }
        // Goes through the override so the slide-out transition is applied.
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Every close that goes through setResult gets this animation. The back icon calls
        // finish() directly and so does not.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right);
    }

    // Rebuilds the list from whichever source delivered it. The cached delivery also triggers the
    // single server load, whose later delivery replaces the cached groups with fresh objects and a
    // new adapter.
    override fun onClubCategoriesAvailable(
        categoryList: List<CreateClubCategory>,
        isLoadedFromDB: Boolean
    ) {
        // After the cached categories are shown, load them once more from the server
        if (isFirstTime && isLoadedFromDB) {
            isFirstTime = false
            createClubCategoriesPresenter?.start()
        }
        progress_animation?.visibility = View.GONE
        // New collections on each call keep a later delivery from adding to the earlier groups.
        groupNames = ArrayList<CategoryModel>()
        groupItems = HashMap<String, List<CategoryModel>>()
        for (clubCategoryModel in categoryList.iterator()) {

            val categoryModel = CategoryModel(
                clubCategoryModel.id,
                clubCategoryModel.name.toString(),
                clubCategoryModel.icon
            )

            groupNames!!.add(categoryModel)
            childNames = ArrayList<CategoryModel>()
            // A category with null subcategories still gets an empty child list, so the group
            // shows with nothing to select.
            if (clubCategoryModel.subCategories != null) {
                for (subCategoryModel in clubCategoryModel.subCategories!!) {
                    val childCategoryModel = CategoryModel(
                        subCategoryModel!!.subCatId,
                        subCategoryModel.subCatName.toString(), null
                    )
                    childNames!!.add(childCategoryModel)
                }
            }
            // Uses name!!, so a category with a null name throws here. The CategoryModel above
            // uses name.toString(), which matches this key whenever name is non-null.
            groupItems!![clubCategoryModel.name!!] = childNames as MutableList<CategoryModel>
        }
        expandableListViewAdapter =
            ExpandableListViewAdapter(this, groupNames!!, groupItems!!)
        categoryExpandingList?.setAdapter(expandableListViewAdapter)

    }

    override fun onClubCategoriesAPIFailure(error: String?) {
        // Hides the spinner. Anything already shown from the cache stays visible and selectable.
        progress_animation?.visibility = View.GONE

        Toast.makeText(
            this,
            resources.getString(R.string.oops_something_went_wrong),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onUpdateClubCategoryApiSuccess(
        categoryId: Int,
        subCategoryId: Int,
        categoryName: String,
        subCategoryName: String
    ) {
        // The server has accepted the change, so the same values go back to the caller and the
        // screen closes.
        setResult(subCategoryName, categoryName, categoryId, subCategoryId)
    }

    // The screen stays open, so the user can tap another subcategory to try again.
    override fun onUpdateClubCategoryApiFailure(error: String?) {
        Toast.makeText(
            this,
            resources.getString(R.string.oops_something_went_wrong),
            Toast.LENGTH_SHORT
        ).show()
    }
}
