package com.norrelio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.norrelio.R;
import com.norrelio.enums.PersonType;
import com.norrelio.enums.SubClubType;
import com.norrelio.model.club.Club;
import com.norrelio.model.club.ClubDetail;
import com.norrelio.model.club.NonNorrelio;
import com.norrelio.model.club.SubClubMember;
import com.norrelio.model.club.SubClubMemberList;
import com.norrelio.model.profile_user_info.ProfileUserData;
import com.norrelio.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NorrelioDatabaseHelper extends SQLiteOpenHelper
{
	private Context mContext;

	/**
	 * The first mapping row of the post supplies its owner and creation time. Each listed subclub
	 * then gets a date row and a mapping row keyed on that day, and the full id list is stored
	 * with the post.
	 */
	public void insertPostSharedWithClubFromEditClub(String postId, JSONArray subclubs)
	{

		// This locks the same monitor as the synchronized methods, so it cannot interleave with
		// them.
		synchronized (this)
		{
			SQLiteDatabase db = this.getReadableDatabase();

			Cursor cursor = db.query("Post_subclub_mapping", null, "post_id =  ? ", new String[]
			{ postId }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				int postOwnerId = cursor.getInt(cursor.getColumnIndex("post_owner_id"));
				int mappedPostId = cursor.getInt(cursor.getColumnIndex("post_id"));
				cursor.getInt(cursor.getColumnIndex("sub_club_date_id"));

				long postCreatedIn = cursor.getInt(cursor.getColumnIndex("timestamp"));
				String clubIds = "";

				// This value is used only if the midnight conversion throws. In that case the ids
				// are built from the current second instead of midnight.
				long timeInEpoch = System.currentTimeMillis() / 1000;

				try
				{
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

					// Formatting to "yyyy-MM-dd" and parsing back drops the time of day in the
					// default time zone. This leaves the local midnight of the post's creation
					// day.
					Date foramttedDate = formatter.parse(formatter.format(new Date(postCreatedIn * 1000)));

					timeInEpoch = foramttedDate.getTime() / 1000;
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}

				for (int i = 0; i < subclubs.length(); i++)
				{
					try
					{
						JSONObject object = subclubs.getJSONObject(i);

						try
						{
							clubIds += object.getString("ID") + ",";

							int id = Integer.parseInt(object.getString("ID"));

							// The date row id is this day's midnight in epoch seconds plus the
							// subclub id. For example, a midnight of 172800 and club 7 give
							// 172807. getRecentClubs rebuilds the same sum to find today's row, so
							// both places must keep this formula.
							long uniqueId = timeInEpoch + id;

							insertDateDetails(id, timeInEpoch, "", "", 0, 0, "", 0, uniqueId, 0);

							insertSubClubPostMappingDetails(postOwnerId, id, mappedPostId, false, uniqueId, 0,
									postCreatedIn);

						} catch (NumberFormatException e)
						{
							e.printStackTrace();
						}

					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				// This strips the trailing comma. If the array is empty, clubIds stays empty and
				// substring(0, -1) throws. Each ID is appended before it is parsed, so a
				// non-numeric ID still lands in this list even though it got no rows.
				addClubsSharedWithPost(postId, clubIds.substring(0, clubIds.length() - 1));
			}

			if (cursor != null)
			{
				cursor.close();
			}

		}
	}

	/**
	 * A null or empty array deletes nothing. Each ID goes into the list before parsing, so an ID
	 * that fails to parse is still removed from the shared list while its mapping row stays.
	 */
	public synchronized void deletePostFromClubs(String id, JSONArray subclubs)
	{

		if (subclubs != null && subclubs.length() > 0)
		{

			List<String> clubs = new ArrayList<String>();

			for (int i = 0; i < subclubs.length(); i++)
			{
				SQLiteDatabase db = this.getWritableDatabase();

				try
				{
					JSONObject object = subclubs.getJSONObject(i);

					try
					{
						clubs.add(object.getString("ID"));
						// Parsing and reprinting normalises the id, so "007" matches subclub_id 7.
						db.delete("Post_subclub_mapping", "post_id =  ?  AND subclub_id =  ? ", new String[]
						{ id, Integer.toString(Integer.parseInt(object.getString("ID"))) });
					} catch (NumberFormatException e)
					{
						e.printStackTrace();
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			deleteClubsSharedWithPost(id, clubs);
		}
	}

	public List<Club> getRecentClubs()
	{
		SQLiteDatabase db = this.getReadableDatabase();

		// The window covers the last 86400 seconds up to now, not the calendar day. The upper
		// bound below works out to the current second.
		long twentyFourHrLessTime = (System.currentTimeMillis() / 1000) - 86400;

		long startTimeInEpoch = 0;

		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

			// This is today's local midnight in epoch seconds, the same base that
			// insertPostSharedWithClubFromEditClub adds to a club id. If parsing fails it stays 0,
			// and the lookup then uses the bare club id.
			startTimeInEpoch = formatter.parse(formatter.format(Calendar.getInstance().getTime())).getTime() / 1000;
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		Cursor cursor = db.rawQuery("SELECT " + " * " + " FROM " + "Sub_clubs" + " WHERE ("
				+ "Sub_clubs.type = "
				+ SubClubType.PRIVATE.getValue()
				+ " OR Sub_clubs.type = "
				+ SubClubType.PUBLIC_CLUB.getValue()
				+ " OR Sub_clubs.type = "
				+ SubClubType.FOLLOWER_CLUB.getValue()
				+ ")" + " AND Sub_clubs.unseen_24_hrs_count>0 AND Sub_clubs.timestamp>="
				+ twentyFourHrLessTime + " AND Sub_clubs.timestamp<=" + (twentyFourHrLessTime + 86400) + " ORDER BY "
				+ "Sub_clubs.timestamp DESC " + "", null);

		List<Club> recentClubs = new ArrayList<>();

		if (cursor != null && cursor.moveToFirst())
		{
			int id = cursor.getColumnIndex("id");
			int name = cursor.getColumnIndex("name");
			int imageUrl = cursor.getColumnIndex("photo_url");
			int memberCount = cursor.getColumnIndex("members_count");
			int totalPosts = cursor.getColumnIndex("post_count");
			int displayOrder = cursor.getColumnIndex("display_order");
			// This index is read but not used, since the query already filters on this column.
			cursor.getColumnIndex("unseen_24_hrs_count");
			int modifyTimestamp = cursor.getColumnIndex("timestamp");
			int recentMediaUrl = cursor.getColumnIndex("recent_media_url");
			int recentPosters = cursor.getColumnIndex("description");
			int checksum = cursor.getColumnIndex("check_sum");
			int sendToBackendCount = cursor.getColumnIndex("sent_to_api_count");
			int isOrganic = cursor.getColumnIndex("is_organic");

			do
			{
				Club club = new Club();
				club.setViewHolderType(3);
				int clubId = cursor.getInt(id);
				club.setId(clubId);
				club.setName(cursor.getString(name));
				club.setImageUrl(cursor.getString(imageUrl));
				club.setMembersCount(cursor.getInt(memberCount));
				club.setPostCount(cursor.getInt(totalPosts));
				cursor.getInt(displayOrder);
				club.setModifyTimestamp(cursor.getLong(modifyTimestamp));
				club.setRecentMediaUrl(cursor.getString(recentMediaUrl));
				club.setCheckSum(cursor.getLong(checksum));
				club.setSentToApiCount(cursor.getInt(sendToBackendCount));
				club.setRecentPosters(cursor.getString(recentPosters));
				club.setOrganic(cursor.getInt(isOrganic));

				// One extra query runs per club to attach that club's date row for today, if one
				// exists.
				Cursor cursor1 = db
						.rawQuery("SELECT " + " * " + " FROM " + "Subclub_date" + " WHERE " + "Subclub_date.id = "
								+ String.valueOf(clubId + startTimeInEpoch), null);

				if (cursor1 != null && cursor1.moveToFirst())
				{
					int momentTitle = cursor1.getColumnIndex("title");
					int momentDate = cursor1.getColumnIndex("date");
					int momentLocation = cursor1.getColumnIndex("location_name");

					club.setMomentDate(cursor1.getLong(momentDate));
					club.setMoment(cursor1.getString(momentTitle));
					club.setMomentLocationName(cursor1.getString(momentLocation));
				}

				if (cursor1 != null)
				{
					cursor1.close();
				}

				recentClubs.add(club);

			} while (cursor.moveToNext());
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return recentClubs;
	}

	public Club getClubById(String clubId)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		// Returns null when no club has this id.
		Cursor cursor = db.rawQuery("SELECT " + " * " + " FROM " + "Sub_clubs" + " WHERE " + "Sub_clubs.id = ?",
				new String[]
				{ String.valueOf(clubId) });

		Club club = null;

		if (cursor != null && cursor.moveToFirst())
		{
			int id = cursor.getColumnIndex("id");
			int name = cursor.getColumnIndex("name");
			int imageUrl = cursor.getColumnIndex("photo_url");
			int memberCount = cursor.getColumnIndex("members_count");
			int totalPosts = cursor.getColumnIndex("post_count");
			int unseenPost = cursor.getColumnIndex("unseen_posts");
			cursor.getColumnIndex("display_order");
			int unseenPostCount = cursor.getColumnIndex("unseen_24_hrs_count");
			int totalpostcount = cursor.getColumnIndex("total_24hrs_count");
			int modifyTimestamp = cursor.getColumnIndex("timestamp");
			int recentMediaUrl = cursor.getColumnIndex("recent_media_url");
			int recentPosters = cursor.getColumnIndex("description");
			int checksum = cursor.getColumnIndex("check_sum");
			int sendToBackendCount = cursor.getColumnIndex("sent_to_api_count");

			club = new Club();
			club.setId(cursor.getInt(id));
			club.setName(cursor.getString(name));
			club.setImageUrl(cursor.getString(imageUrl));
			club.setMembersCount(cursor.getInt(memberCount));
			club.setPostCount(cursor.getInt(totalPosts));
			club.setTotalUnseenPostCount(cursor.getInt(unseenPost));
			club.setTotal24hUnseenPosts(cursor.getInt(unseenPostCount));
			club.setTotal24hPostCount(cursor.getInt(totalpostcount));
			club.setModifyTimestamp(cursor.getLong(modifyTimestamp));
			club.setRecentMediaUrl(cursor.getString(recentMediaUrl));
			club.setCheckSum(cursor.getLong(checksum));
			club.setSentToApiCount(cursor.getInt(sendToBackendCount));
			club.setRecentPosters(cursor.getString(recentPosters));
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return club;
	}

	/**
	 * If the club row is missing it is inserted first, then given the count. A non-numeric id
	 * inserts nothing.
	 */
	public synchronized void updateSubClubMemberCount(String subClubId, String name, String imageUrl, int countMember)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("members_count", countMember);
		if (checkRowExistsOrNot("Sub_clubs", "id", subClubId))
		{
			db.update("Sub_clubs", values, "id =  ? ", new String[]
			{ subClubId });
		} else
		{
			try
			{
				insertClub(Integer.parseInt(subClubId), name, imageUrl, null);
				db.update("Sub_clubs", values, "id =  ? ", new String[]
				{ subClubId });
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * This only updates an existing club row and never creates one.
	 */
	public synchronized void updateSubClubMemberCount(String subClubId, int countMember)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("members_count", countMember);
		if (checkRowExistsOrNot("Sub_clubs", "id", subClubId))
		{
			db.update("Sub_clubs", values, "id =  ? ", new String[]
			{ subClubId });
		}
	}

	public synchronized void insertSubClubMembers(String subClubId, SubClubMember subClubMember)
	{

		// Existing members are cleared first, so the update branches below only run when the same
		// person appears twice in one payload.
		deleteSubClubAllMembers(subClubId);

		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

		int memberCount = subClubMember.getCount();

		// The first call only updates an existing club. The second also creates the club when it
		// is missing, then sets the count.
		updateSubClubMemberCount(subClubId, memberCount);

		updateSubClubMemberCount(subClubId, subClubMember.getClubname(), subClubMember.getImage_url(), memberCount);

		// -1 marks a non-numeric id. Rows inserted in that case get no subclub_id value.
		int clubId = -1;

		try
		{
			clubId = Integer.parseInt(subClubId);
		} catch (Exception ex)
		{
		}

		for (SubClubMemberList subClubMemberList : subClubMember.getResult())
		{
			ContentValues contentValues = new ContentValues();

			String accountId = subClubMemberList.getAccId();
			String name = subClubMemberList.getName();
			int isAdmin = subClubMemberList.getAdmin();
			String profilePicUrl = subClubMemberList.getThumbUrl();

			long personId = insertPersonDetail(0, accountId, name, profilePicUrl, null, PersonType.SUB_CLUB_MEMBER,
					null, 0, 0, 0);
			contentValues.put("is_admin", isAdmin);
			contentValues.put("is_non_norrelio", 0);
			if (checkRowExistsOrNot("Subclub_members", "subclub_id", "person_id", subClubId, String.valueOf(personId)))
			{
				sqLiteDatabase.update("Subclub_members", contentValues, "subclub_id =  ?  AND person_id =  ? ",
						new String[]
						{ subClubId, String.valueOf(personId) });
			} else
			{
				if (clubId != -1)
				{
					contentValues.put("subclub_id", clubId);
				}
				contentValues.put("person_id", personId);
				sqLiteDatabase.insert("Subclub_members", null, contentValues);
			}
		}

		for (NonNorrelio nonNorrelio : subClubMember.getNonNorrelio())
		{
			ContentValues contentValues = new ContentValues();

			long personId = insertPersonDetail(0, nonNorrelio.getId(), nonNorrelio.getName(), null, null,
					PersonType.SUB_CLUB_MEMBER, null, 0, 0, 0);

			try
			{

				// The phone number is stored as an int. Text that does not parse, or that exceeds
				// the int range, leaves the column unset. Leading zeros are lost.
				contentValues.put("mobile_number", Integer.parseInt(nonNorrelio.getPhone()));
			} catch (Exception ex)
			{
			}
			contentValues.put("is_non_norrelio", 1);
			contentValues.put("email_address", nonNorrelio.getEmail());

			if (checkRowExistsOrNot("Subclub_members", "subclub_id", "person_id", subClubId, String.valueOf(personId)))
			{
				sqLiteDatabase.update("Subclub_members", contentValues, "subclub_id =  ?  AND person_id =  ? ",
						new String[]
						{ subClubId, String.valueOf(personId) });
			} else
			{
				if (clubId != -1)
				{
					contentValues.put("subclub_id", clubId);
				}
				contentValues.put("person_id", personId);
				sqLiteDatabase.insert("Subclub_members", null, contentValues);
			}
		}
	}

	/**
	 * Adds or refreshes the logged-in user as a member of the club, keyed by the person id
	 * returned from insertPersonDetail.
	 */
	public void insertClubMember(String subClubId, int isAdmin)
	{
		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		ProfileUserData data = getMyInfo();
		long personId = insertPersonDetail(0, data.getId(), data.getFirstName() + data.getLastName(),
				data.getThumbUrl(), null, PersonType.SUB_CLUB_MEMBER, null, 0, 0, 0);
		contentValues.put("is_admin", isAdmin);
		contentValues.put("is_non_norrelio", 0);
		if (checkRowExistsOrNot("Subclub_members", "subclub_id", "person_id", subClubId, String.valueOf(personId)))
		{
			sqLiteDatabase.update("Subclub_members", contentValues, "subclub_id =  ?  AND person_id =  ? ", new String[]
			{ subClubId, String.valueOf(personId) });
		} else
		{
			int clubId = -1;
			try
			{
				clubId = Integer.parseInt(subClubId);
			} catch (Exception ex)
			{
			}

			if (clubId != -1)
			{
				contentValues.put("subclub_id", clubId);
			}
			contentValues.put("person_id", personId);
			sqLiteDatabase.insert("Subclub_members", null, contentValues);
		}
	}

	/**
	 * Without a matching club row, the error flag, name and type stay at their defaults. Without
	 * any member rows, the result and non-Norrelio lists stay unset.
	 */
	public SubClubMember getClubInfo(String subClubId)
	{
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

		SubClubMember clubInfo = new SubClubMember();

		String query = "SELECT " + "Sub_clubs.name, Sub_clubs.photo_url, Sub_clubs.members_count, Sub_clubs.qrcode_url, "
				+ "Sub_clubs.post_count, Sub_clubs.type " + "FROM " + "Sub_clubs" + " WHERE " + "Sub_clubs.id = ?";

		Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]
		{ String.valueOf(subClubId) });

		if (cursor != null && cursor.moveToFirst())
		{
			clubInfo.setError(false);
			clubInfo.setClubname(cursor.getString(cursor.getColumnIndex("name")));
			clubInfo.setImage_url(cursor.getString(cursor.getColumnIndex("photo_url")));
			clubInfo.setCount(cursor.getInt(cursor.getColumnIndex("members_count")));

			int type = cursor.getInt(cursor.getColumnIndex("type"));

			// This holds the type label. A type outside the three known values leaves it empty.
			String shareableLink = "";

			if (type == SubClubType.PRIVATE.getValue())
			{
				shareableLink = CommonUtils.getStringFromResource(mContext, R.string.private_label);
			} else if (type == SubClubType.FOLLOWER_CLUB.getValue())
			{
				shareableLink = CommonUtils.getStringFromResource(mContext, R.string.followers);
			} else if (type == SubClubType.PUBLIC_CLUB.getValue())
			{
				shareableLink = CommonUtils.getStringFromResource(mContext, R.string.public_label);
			}

			clubInfo.setClubType(shareableLink);
		}

		if (cursor != null)
		{
			cursor.close();
		}

		// Ordering by is_non_norrelio puts app users before non-Vebblers, each group sorted by
		// full_name.
		query = "SELECT " + " * " + " FROM " + "(SELECT " + " * " + " FROM " + "Subclub_members" + " WHERE "
				+ "subclub_id = ?" + ") AS T1" + " JOIN " + "Person" + " ON T1.person_id = "
				+ "Person.id" + " ORDER BY " + "is_non_norrelio," + " full_name";

		Cursor cursor2 = sqLiteDatabase.rawQuery(query, new String[]
		{ String.valueOf(subClubId) });

		if (cursor2 != null && cursor2.moveToFirst())
		{
			ArrayList<SubClubMemberList> subClubMemberLists = new ArrayList<>();
			List<NonNorrelio> nonVebblers = new ArrayList<NonNorrelio>();

			int phoneNumber = cursor2.getColumnIndex("mobile_number");
			int email = cursor2.getColumnIndex("email_address");
			int isAdmin = cursor2.getColumnIndex("is_admin");
			int isNonNorrelio = cursor2.getColumnIndex("is_non_norrelio");
			int accountId = cursor2.getColumnIndex("encrypted_account_id");
			int memberName = cursor2.getColumnIndex("full_name");
			int profilePic = cursor2.getColumnIndex("profile_photo_url");

			SubClubMemberList you = new SubClubMemberList();

			String loinUserAccountId = getEncryptedAccountId();

			do
			{
				String myName = cursor2.getString(memberName);
				String id = cursor2.getString(accountId);
				String emailAddress = cursor2.getString(email);
				String mPhoneNumber = null;

				try
				{
					mPhoneNumber = String.valueOf(cursor2.getInt(phoneNumber));
				} catch (Exception ex)
				{
					System.out.println("Except while converting mobile number to string");
				}
				int isMyAdmin = cursor2.getInt(isAdmin);
				String myProfilePic = cursor2.getString(profilePic);

				if (cursor2.getInt(isNonNorrelio) == 1)
				{
					nonVebblers.add(new NonNorrelio(myName, id, emailAddress, mPhoneNumber, true));
				} else
				{
					// The logged-in user is matched case-insensitively, shown with the "you" label
					// and kept apart so it can be appended last.
					if (id.equalsIgnoreCase(loinUserAccountId))
					{
						you.setAccId(id);
						you.setName(mContext.getString(R.string.you));
						you.setAdmin(isMyAdmin);
						you.setThumbUrl(myProfilePic);
					} else
					{
						SubClubMemberList subClubMemberList = new SubClubMemberList();
						subClubMemberList.setAccId(id);
						subClubMemberList.setName(myName);
						subClubMemberList.setAdmin(isMyAdmin);
						subClubMemberList.setThumbUrl(myProfilePic);
						subClubMemberLists.add(subClubMemberList);
					}

				}

			} while (cursor2.moveToNext());

			// This is appended even when the logged-in user was not among the rows. In that case
			// it is an empty entry and the admin value is its default.
			clubInfo.setAdmin(you.getAdmin());
			subClubMemberLists.add(you);
			clubInfo.setResult(subClubMemberLists);
			clubInfo.setNonNorrelio(nonVebblers);

		}

		if (cursor2 != null)
		{
			cursor2.close();
		}

		return clubInfo;
	}

	public ClubDetail getClubDetail(String subClubId)
	{
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

		String query = "SELECT " + "Sub_clubs.name, Sub_clubs.photo_url, Sub_clubs.members_count, Sub_clubs.qrcode_url, "
				+ "Sub_clubs.post_count, Sub_clubs.is_organic, Sub_clubs.share_url, Sub_clubs.type " + "FROM "
				+ "Sub_clubs" + " WHERE " + "Sub_clubs.id = ?";

		Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]
		{ String.valueOf(subClubId) });

		ClubDetail clubInfo = new ClubDetail();

		if (cursor != null && cursor.moveToFirst())
		{
			clubInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			clubInfo.setImageUrl(cursor.getString(cursor.getColumnIndex("photo_url")));
			clubInfo.setPostCount(cursor.getInt(cursor.getColumnIndex("post_count")));
			clubInfo.setMembersCount(cursor.getInt(cursor.getColumnIndex("members_count")));
			clubInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
			clubInfo.setQrCode(cursor.getString(cursor.getColumnIndex("qrcode_url")));
			clubInfo.setIsOrganic(cursor.getInt(cursor.getColumnIndex("is_organic")));
			clubInfo.setShareableLink(cursor.getString(cursor.getColumnIndex("share_url")));
			// Admin status comes from a separate lookup, not from this row.
			clubInfo.setIsAdmin(isLoggedInUserClubAdmin(subClubId) ? 1 : 0);
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return clubInfo;
	}
}
