/*
 * Gson-mapped record for one blocked account, binding JSON keys to Kotlin properties through
 * @SerializedName. Because the class has a no-argument constructor, Gson runs the initializers
 * first, so any key missing from the JSON keeps its initial value.
 */
package com.norrelio.model.block_user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.getfollowers.TagsDetail
import java.util.ArrayList

class BlockUserList {
     @SerializedName("act_id")
     @Expose
     var accountId: String? = null
     @SerializedName("name")
     @Expose
     var name: String? = null
     @SerializedName("profile_url")
     @Expose
     var thumbUrl: String? = null
     @SerializedName("chat_uid")
     @Expose
     var chatId: String? = null
     @SerializedName("relation")
     @Expose
     var relation: String? = null
     @SerializedName("display_as")
     @Expose
     var displayName: String? = null
     /**
      * Starts as an empty string, not null, so it stays non-null when "alias" is absent.
      */
     @SerializedName("alias")
     @Expose
     var alias: String = ""
     @SerializedName("about_me")
     @Expose
     var aboutMe: String? = null
     @SerializedName("first_name")
     @Expose
     var firstName: String? = null
     /**
      * Unlike firstName, this defaults to "" rather than null.
      */
     @SerializedName("last_name")
     @Expose
     var lastName: String = ""

     /**
      * Starts as an empty ArrayList, so a response without "tags" gives an empty list instead of
      * null.
      */
     @SerializedName("tags")
     @Expose
     var tags: List<TagsDetail> = ArrayList()

     /**
      * Prints every property, including each tag through its own toString.
      */
     override fun toString(): String {
          return "BlockUserList(accountId=$accountId, name=$name, thumbUrl=$thumbUrl, chatId=$chatId, relation=$relation, displayName=$displayName, alias=$alias, aboutMe=$aboutMe, firstName=$firstName, lastName=$lastName, tags=$tags)"
     }
}
