package com.norrelio.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norrelio.R

/**
 * Horizontal row of club icons on the create club screen. The first entry is the camera option:
 * it shows the chosen club photo once there is one, and tapping it asks the listener for the
 * photo options. The other entries are suggested icons; the tapped one is marked as selected
 * and read back through position and selectedImage.
 */
class CreateClubSuggestedIconsAdapter(private val context: Context,
                                      private val images: IntArray,
                                      private val listener: OnClickOnCameraOption) :
        RecyclerView.Adapter<CreateClubSuggestedIconsAdapter.IconViewHolder>() {

    private var clubPhoto: Uri? = null

    /**
     * The chosen entry: 0 for the camera option (the club photo, if any), more for a suggested icon.
     */
    var position = 0
        private set

    /**
     * Drawable id of the chosen suggested icon.
     */
    val selectedImage: Int?
        get() = images.getOrNull(position)

    interface OnClickOnCameraOption {
        fun onClickCameraOption(pos: Int, value: Boolean)
    }

    /**
     * A null uri brings back the camera icon. The caller notifies the adapter.
     */
    fun setClubPhoto(uri: Uri?) {
        clubPhoto = uri
        position = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.create_club_icon_item, parent, false)
        return IconViewHolder(view)
    }

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: IconViewHolder, index: Int) {
        if (index == 0 && clubPhoto != null) {
            holder.icon.setImageURI(clubPhoto)
        } else {
            holder.icon.setImageResource(images[index])
        }
        holder.selection.visibility = if (index == position && index != 0) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            if (pos != 0) {
                position = pos
                notifyDataSetChanged()
            }
            // true only for the camera option, which opens the photo choices.
            listener.onClickCameraOption(pos, pos == 0)
        }
    }

    inner class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.club_icon)
        val selection: View = itemView.findViewById(R.id.club_icon_selected)
    }
}
