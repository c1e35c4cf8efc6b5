/*
 * Feeds a two-level category list. Each group is a CategoryModel, and its children are the
 * CategoryModels stored in listDataChild under that group's categoryName. Group rows show the
 * name, an arrow that flips with the expanded state and an optional icon loaded by Glide; child
 * rows show only a name. Both row kinds reuse convertView when one is given and inflate their
 * layout otherwise.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.norrelio.R
import com.norrelio.model.create_club_category.CategoryModel
import com.norrelio.widget.AnimatedExpandableListView

class ExpandableListViewAdapter(private val context: Context, private val listDataGroup: List<CategoryModel>,
                                private val listDataChild: HashMap<String, List<CategoryModel>>) : AnimatedExpandableListView.AnimatedExpandableListAdapter() {

  /**
   * Returns null when the group's name has no entry in the map; a child index past the end of that
   * list throws instead.
   */
  override fun getChild(groupPosition: Int, childPosititon: Int): String? {
    return listDataChild[listDataGroup[groupPosition].categoryName]?.get(childPosititon)?.categoryName
  }


  override fun getRealChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?,
                                parent: ViewGroup?): View {

    // The cast throws if getChild returned null, so every group name needs a child list in the
    // map.
    val childText = getChild(groupPosition, childPosition) as String
    var convertView = convertView
    if (convertView == null) {
      val infalInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
      convertView = infalInflater.inflate(R.layout.club_category_child, null)
    }
    val category = convertView!!.findViewById(R.id.clubCategoryName) as TextView
    // A new Typeface is read from assets on every bind of a child row.
    val regular = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")
    category.typeface = regular
    category.text = childText
    return convertView
  }

  override fun getRealChildrenCount(groupPosition: Int): Int {

    // Throws through !! when the group's name has no key in listDataChild.
    return listDataChild[listDataGroup[groupPosition].categoryName]!!.size
  }

  override fun getGroup(groupPosition: Int): Any? {
    return listDataGroup[groupPosition]
  }

  override fun getGroupCount(): Int {
    return listDataGroup.size
  }

  override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {

    val categoryModel = getGroup(groupPosition) as CategoryModel
    val headerTitle = categoryModel.categoryName
    var convertView = convertView
    if (convertView == null) {
      val infalInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
      convertView = infalInflater.inflate(R.layout.club_category_group, null)

    }
    val groupTitle = convertView!!.findViewById(R.id.groupTitle) as TextView
    val navigationArrow = convertView.findViewById(R.id.navigation_arrow) as ImageView
    val categoryIcon = convertView.findViewById(R.id.category_icon) as ImageView
    if (!isExpanded) {
      navigationArrow.setImageResource(R.drawable.down_arrow)
    } else {
      navigationArrow.setImageResource(R.drawable.up_arrow)
    }
    val semiBold = Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")
    groupTitle.typeface = semiBold
    groupTitle.text = headerTitle

    val imageUrl = categoryModel.categoryIcon
    // thumbnail(0.2f) first shows a copy at a fifth of full size while the full image loads; a
    // null URL hides the icon with INVISIBLE, which keeps its space in the layout.
    if (imageUrl != null) {
      categoryIcon.visibility = View.VISIBLE
      Glide.with(categoryIcon)
          .load(imageUrl)
          .thumbnail(0.2f)
          .into(categoryIcon)
    } else {
      categoryIcon.visibility = View.INVISIBLE
    }

    return convertView
  }

  /**
   * IDs are the positions themselves, so a child's ID is unique only within its own group.
   */
  override fun getChildId(groupPosition: Int, childPosition: Int): Long {
    return childPosition.toLong()
  }

  override fun getGroupId(groupPosition: Int): Long {
    return groupPosition.toLong()
  }

  override fun hasStableIds(): Boolean {
    return true
  }

  override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
    return true
  }
}
