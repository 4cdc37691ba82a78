/*
 * Holds one feed entry (article, video or ad) as a flat set of public fields. It travels three
 * ways: into a content-provider table through getContentValues, back out through getLists, and
 * between Android components through writeToParcel and the Parcel constructor. The database path
 * and the parcel path cover different field sets, so a value that survives one may be lost in the
 * other. getLists reads columns by fixed index and so depends on the order of
 * MyTable.HOTSPOT_COLUMNS, while the parcel path depends on the write and read orders matching
 * exactly. Identity for equals and hashCode is the pair of id and title.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.solvatia.core.control.util.DateUtils;

import java.util.ArrayList;

/**
 * 文章实体类
 * 
 */
public class Article implements Parcelable, DbData<Article>, Cloneable {
	
	/**
	 * A ctype of 3 marks a video entry; any other value, including the default 0, reads as not
	 * video.
	 */
	public boolean isVideo() {
		return ctype == 3;
	}

	/**
	 * Only the value 1 turns the bottom share on; show_bottom_share is filled by the parcel
	 * constructor and is not among the stored database columns.
	 */
	public boolean showBottomShare() {
		return show_bottom_share == 1;
	}
	
	/**
	 * Builds a placeholder entry of the given item type with id and title set to the "-1" marker;
	 * since that marker is non-empty, equals treats two such placeholders as equal.
	 */
	public Article(int item_type) {
		this.item_type = item_type;
		title = NONE;
		id = NONE;
	}

	/**
	 * Wraps an ad payload while id and title stay null, so equals returns false for this object
	 * against anything and hashCode gives 0.
	 */
	public Article(AdExpend adExpend, int item_type) {
		this.adExpend = adExpend;
		this.item_type = item_type;
	}

	/**
	 * Compared with the "-1" marker in getContentValues to decide whether today's date is written
	 * into date_info.
	 */
	public String a;

	public String wurl;

	/**
	 * Carried only through the parcel; getContentValues does not store it and getLists never sets
	 * it.
	 */
	public String is_show_time_record;
	/** 文章id */
	public String id;
	/** 文章标题 */
	public String title;

	public String catid;

	public String thumb;

	public String mid;

	public String input_time;

	public String idx;

	public long wid;

	/** 公众号ID */
	public String account_id;
	/** 文章摘要 */
	public String content;
	/** 文章发布者 */
	public String account_name;

	public String share;

	public int flag;

	public int isext;

	/**
	 * Stored in the database as one comma-joined string (see getExtraValue) and split again by
	 * getLists, so an element that itself contains a comma comes back as two elements.
	 */
	public ArrayList<String> extra;
	/** 文章地址 */
	public String url;

	public int oid;

	public int position;

	public String catName;

	public String read_num;

	public String like_num;

	/**
	 * Not saved from this field: getContentValues stores the current time under ct, so after a
	 * save and reload ct holds the save time.
	 */
	public long ct;

	public boolean is_read;

	public String share_num;

	public String cmt_num;
	public long behot_time;

	public boolean isFavorite;
	/** 广告标识 */
	public String ad_label;

	public int display_type;

	public int image_type;

	public int video;

	public int article_type;
	public int item_type;

	public int ad_id;

	public String source;
	/** 广告描述 */
	public String description;
	public String date_info;

	public int count;

	public int is_cache;
	/** 官方公众号标记 */
	public String op_mark_iurl;
	/** 官方公众号标记文本 */
	public String op_mark;
	/** 官方公众号标记颜色 */
	public String op_mark_icolor;
	/** Appid */
	public String appid;
	/** active流水号 */
	public String serid;
	/** path */
	public String path;

	public String ad_type;
	public String app_name;
	public String pkg;
	public String version;
	public String download_url;

	public String special_id;

	public String catname;

	public int is_recom;

	public int step;

	public int change_type;

	/** 视频地址 */
	public String video_url;
	/** 视频时间 */
	public String video_time;

	public String avatar;

	public String message;

	/** 文章类型 */
	public int ctype;

	public int video_play_type;

	/** 是否显示底部分享 */
	public int show_bottom_share;
	/** 非活动期分享说明 */
	public String share_bottom_hint;
	/** 按钮文案 */
	public String share_button_text;
	
	public int share_way_wechat;
	/** 微信朋友圈分享方式 */
	public int share_way_wechat_timeline;
	/** 微信朋友圈分享地址url */
	public String share_url;

	public String share_to_other_url;

	public String share_friend_url;
	/** qq分享方式 */
	public int share_way_qq;
	/** qq空间分享方式 */
	public int share_way_qq_zone;
	/** 微信朋友圈ad描述 */
	public String share_description;

	public String bottom_desc;

	public String record_time;

	public String read_score;
	
	public int from;
	
	public String task_name;

	public String task_id;

	public String task_title;

	public String task_score;

	public String task_time;

	public String task_expire;

	public String task_num;

	/**
	 * Declared transient and not written to the parcel, so an Article rebuilt from a Parcel has a
	 * null adExpend; it is not stored in the database either.
	 */
	public transient AdExpend adExpend;

	public Article() {

	}

	/**
	 * Assigns each argument to the field of the same name and backs clone. The six task arguments
	 * arrive as id, num, title, expire, time, score, which differs from the field order, so
	 * callers must follow this signature exactly.
	 */
	public Article(String a, String wurl, String id, String title,
			String catid, String thumb, String mid, String input_time,
			String idx, long wid, String account_id, String content,
			String account_name, String share, int flag, int isext,
			ArrayList<String> extra, String url, int oid, int position,
			String catName, String read_num, String like_num, long ct,
			boolean is_read, String share_num, String cmt_num, long behot_time,
			boolean isFavorite, String ad_label, int display_type,
			int image_type, int video, int article_type, int item_type,
			int ad_id, String source, String description, String date_info,
			int count, String op_mark_iurl, String op_mark,
			String op_mark_icolor, String app_name, String pkg, String version,
			String download_url, String special_id, int is_cache, int from,
			String catname, int is_recom, int step, int change_type,
			String video_url, String video_time, String avatar, String message,
			int ctype, int video_play_type, AdExpend adExpend, String appid,
			String serid, String path, String ad_type, String task_id,
			String task_num, String task_title, String task_expire,
			String task_time, String task_score) {
		this.a = a;
		this.wurl = wurl;
		this.id = id;
		this.title = title;
		this.catid = catid;
		this.thumb = thumb;
		this.mid = mid;
		this.input_time = input_time;
		this.idx = idx;
		this.wid = wid;
		this.account_id = account_id;
		this.content = content;
		this.account_name = account_name;
		this.share = share;
		this.flag = flag;
		this.isext = isext;
		this.extra = extra;
		this.url = url;
		this.oid = oid;
		this.position = position;
		this.catName = catName;
		this.read_num = read_num;
		this.like_num = like_num;
		this.ct = ct;
		this.is_read = is_read;
		this.share_num = share_num;
		this.cmt_num = cmt_num;
		this.behot_time = behot_time;
		this.isFavorite = isFavorite;
		this.ad_label = ad_label;
		this.display_type = display_type;
		this.image_type = image_type;
		this.video = video;
		this.article_type = article_type;
		this.item_type = item_type;
		this.ad_id = ad_id;
		this.source = source;
		this.description = description;
		this.date_info = date_info;
		this.count = count;
		this.op_mark_iurl = op_mark_iurl;
		this.op_mark = op_mark;
		this.op_mark_icolor = op_mark_icolor;
		this.app_name = app_name;
		this.pkg = pkg;
		this.version = version;
		this.download_url = download_url;
		this.adExpend = adExpend;
		this.special_id = special_id;
		this.is_cache = is_cache;
		this.from = from;
		this.catname = catname;
		this.is_recom = is_recom;
		this.step = step;
		this.change_type = change_type;
		this.video_url = video_url;
		this.video_time = video_time;
		this.avatar = avatar;
		this.message = message;
		this.ctype = ctype;
		this.video_play_type = video_play_type;
		this.adExpend = adExpend;
		this.appid = appid;
		this.serid = serid;
		this.path = path;
		this.ad_type = ad_type;
		this.task_id = task_id;
		this.task_title = task_title;
		this.task_score = task_score;
		this.task_time = task_time;
		this.task_expire = task_expire;
		this.task_num = task_num;
	}

	/**
	 * Minimal entry carrying only id, title, thumbnail, url, account id and the from value; every
	 * other field keeps its default.
	 */
	public Article(String id, String title, String thumb, String url,
			String account_id, int from) {
		this.account_id = account_id;
		this.id = id;
		this.title = title;
		this.thumb = thumb;
		this.url = url;
		this.from = from;
	}

	/** Parcelable parts */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Table URI that getLists passes to the resolver query.
	 */
	@Override
	public Uri getUri() {
		return MyTable.HOTSPOT_URI;
	}

	@Override
	public String[] getSelection() {
		return MyTable.HOTSPOT_COLUMNS;
	}

	/**
	 * Builds one row keyed by column name. account_name goes under the key "account", extra is
	 * joined into one string, and ct is replaced by the current time. position, catName,
	 * isFavorite, count, from and the share_way and share_url fields are not included, so they
	 * come back as defaults after a save and reload.
	 */
	@Override
	public ContentValues getContentValues() {
		final ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("a", a);
		values.put("wurl", wurl);
		values.put("title", title);
		values.put("catid", catid);
		values.put("thumb", thumb);
		values.put("mid", mid);
		values.put("input_time", input_time);
		values.put("idx", idx);
		values.put("wid", wid);
		values.put("account_id", account_id);
		values.put("content", content);
		values.put("account", account_name);
		values.put("share", share);
		values.put("flag", flag);
		values.put("isext", isext);
		values.put("extra", getExtraValue());
		values.put("url", url);
		values.put("oid", oid);
		// Uses the moment of the save rather than the ct field.
		values.put("ct", System.currentTimeMillis());
		values.put("like_num", like_num);
		values.put("is_read", is_read);
		values.put("share_num", share_num);
		values.put("read_num", read_num);
		values.put("cmt_num", cmt_num);
		values.put("ad_label", ad_label);
		values.put("behot_time", behot_time);
		values.put("display_type", display_type);
		values.put("image_type", image_type);
		values.put("video", video);
		values.put("article_type", article_type);
		values.put("item_type", item_type);
		values.put("ad_id", ad_id);
		values.put("source", source);
		values.put("description", description);
		values.put("app_name", app_name);
		values.put("download_url", download_url);
		values.put("pkg", pkg);
		values.put("version", version);
		// date_info is written only when a equals the "-1" marker, as today's date in yyyy-MM-dd
		// form; otherwise the key is left out, and the date_info field itself is never stored.
		if (NONE.equals(a)) {
			values.put("date_info",
					DateUtils.format("yyyy-MM-dd", System.currentTimeMillis()));
		}
		values.put("special_id", special_id);

		values.put("is_cache", is_cache);
		values.put("op_mark_iurl", op_mark_iurl);
		values.put("op_mark", op_mark);
		values.put("op_mark_icolor", op_mark_icolor);
		values.put("catname", catname);
		values.put("is_recom", is_recom);
		values.put("step", step);
		values.put("video_url", video_url);
		values.put("video_time", video_time);
		values.put("avatar", avatar);
		values.put("ctype", ctype);
		values.put("video_play_type", video_play_type);
		values.put("ad_type", ad_type);
		values.put("task_id", task_id);
		values.put("task_title ", task_title);
		values.put("task_score ", task_score);
		values.put("task_time ", task_time);
		values.put("task_expire ", task_expire);
		values.put("task_num ", task_num);
		return values;
	}

	/**
	 * Queries the table with the given filter and order and turns each row into an Article by
	 * fixed column index. Returns null when the resolver gives no cursor and an empty list when no
	 * row matches; columns 0 and 13 are not read.
	 */
	@Override
	public ArrayList<Article> getLists(String where, String[] selectionArgs,
			String sortOrder) {
		ArrayList<Article> lists = null;
		final Cursor cursor = App.getAppResolver().query(getUri(),
				getSelection(), where, selectionArgs, sortOrder);
		if (cursor != null) {
			lists = new ArrayList<>();
			while (cursor.moveToNext()) {
				final Article adopt = new Article();
				// 列号对应 getSelection() 中的列顺序
				adopt.id = cursor.getString(1);
				adopt.a = cursor.getString(2);
				adopt.wurl = cursor.getString(3);
				adopt.title = cursor.getString(4);
				adopt.catid = cursor.getString(5);
				adopt.thumb = cursor.getString(6);
				adopt.mid = cursor.getString(7);
				adopt.input_time = cursor.getString(8);
				adopt.idx = cursor.getString(9);
				adopt.wid = cursor.getLong(10);
				adopt.account_id = cursor.getString(11);
				adopt.content = cursor.getString(12);
				adopt.account_name = cursor.getString(14);
				adopt.share = cursor.getString(15);
				adopt.flag = cursor.getInt(16);
				adopt.isext = cursor.getInt(17);
				// A null or empty string yields an empty list, never null; String.split drops
				// trailing empty pieces, so "x,y," gives [x, y].
				String extra = cursor.getString(18);
				adopt.extra = new ArrayList<String>();
				if (!TextUtils.isEmpty(extra)) {
					String[] split = extra.split(",");
					if (split != null) {
						for (String str : split) {
							adopt.extra.add(str);
						}
					}
				}
				adopt.url = cursor.getString(19);
				adopt.oid = cursor.getInt(20);
				adopt.position = cursor.getInt(21);
				adopt.catName = cursor.getString(22);
				adopt.ct = cursor.getLong(23);
				// Only a stored 1 counts as read; 0 or any other number gives false.
				adopt.is_read = 1 == cursor.getInt(24) ? true
						: false;
				adopt.like_num = cursor.getString(25);
				adopt.share_num = cursor.getString(26);
				adopt.cmt_num = cursor.getString(27);
				adopt.read_num = cursor.getString(28);
				adopt.behot_time = cursor.getLong(29);
				adopt.ad_label = cursor.getString(30);
				adopt.display_type = cursor
						.getInt(31);
				adopt.image_type = cursor.getInt(32);
				adopt.video = cursor.getInt(33);
				adopt.article_type = cursor
						.getInt(34);
				adopt.item_type = cursor.getInt(35);
				adopt.ad_id = cursor.getInt(36);
				adopt.source = cursor.getString(37);
				adopt.description = cursor
						.getString(38);
				adopt.app_name = cursor.getString(39);
				adopt.download_url = cursor
						.getString(40);
				adopt.pkg = cursor.getString(41);
				adopt.version = cursor.getString(42);
				adopt.date_info = cursor.getString(43);

				adopt.special_id = cursor.getString(44);

				adopt.is_cache = cursor.getInt(45);
				adopt.op_mark_iurl = cursor.getString(46);
				adopt.op_mark = cursor.getString(47);
				adopt.op_mark_icolor = cursor.getString(48);
				adopt.catname = cursor.getString(49);
				adopt.is_recom = cursor.getInt(50);
				adopt.step = cursor.getInt(51);
				adopt.video_url = cursor.getString(52);
				adopt.video_time = cursor.getString(53);
				adopt.avatar = cursor.getString(54);
				adopt.ctype = cursor.getInt(55);
				adopt.video_play_type = cursor.getInt(56);
				adopt.ad_type = cursor.getString(57);
				adopt.task_id = cursor.getString(58);
				adopt.task_title = cursor.getString(59);
				adopt.task_score = cursor.getString(60);
				adopt.task_time = cursor.getString(61);
				adopt.task_expire = cursor.getString(62);
				adopt.task_num = cursor.getString(63);
				lists.add(adopt);
			}
			cursor.close();
		}
		return lists;
	}

	/**
	 * Joins extra with commas and no trailing separator, e.g. [x, y, z] becomes "x,y,z"; a null or
	 * empty list gives the empty string.
	 */
	private String getExtraValue() {
		String extraString = new String();
		if (extra != null) {
			int size = extra.size();
			if (extra != null && !extra.isEmpty()) {
				for (int i = 0; i < size; i++) {
					if (size - 1 == i) {
						extraString += extra.get(i);
					} else {
						extraString += extra.get(i) + ",";
					}
				}
			}
		}
		return extraString;
	}

	/**
	 * Hands this record and the caller's filter to DbHelper.deleteData.
	 */
	public void delete(String where, String[] selectionArgs) {
		DbHelper.deleteData(this, where, selectionArgs);
	}

	/**
	 * Marker used for placeholder ids and titles and as the trigger value of a in
	 * getContentValues.
	 */
	private static final String NONE = "-1";

	/**
	 * Two Articles are equal only when this one has a non-empty id and title and both match the
	 * other's exactly. With an empty id or title on this side the result is false, even when o is
	 * this same object.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o != null && o instanceof Article) {
			Article adopt = (Article) o;
			if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title)) {
				if (id.equals(adopt.id) && title.equals(adopt.title)) {
					isEqual = true;
				} else {
					isEqual = false;
				}
			} else {
				isEqual = false;
			}
		} else {
			isEqual = false;
		}
		return isEqual;
	}

	/**
	 * Mixes id and title so equal Articles hash alike, with null parts counting as 0. With id "5"
	 * and title "t" the result is 31 * 53 + 116 = 1759.
	 */
	@Override
	public int hashCode() {
		return 31 * (id == null ? 0 : id.hashCode())
				+ (title == null ? 0 : title.hashCode());
	}

	/**
	 * Copies through the full constructor, so only the fields it takes are carried over. Fields
	 * such as is_show_time_record, the share_way and share_url group, task_name and
	 * show_bottom_share stay at their defaults. The extra list and the adExpend object are the
	 * same references as in the original, not copies.
	 */
	@Override
	public Article clone() {
		return new Article(a, wurl, id, title, catid, thumb, mid, input_time,
				idx, wid, account_id, content, account_name, share, flag,
				isext, extra, url, oid, position, catName, read_num, like_num,
				ct, is_read, share_num, cmt_num, behot_time, isFavorite,
				ad_label, display_type, image_type, video, article_type,
				item_type, ad_id, source, description, date_info, count,
				op_mark_iurl, op_mark, op_mark_icolor, app_name, pkg, version,
				download_url, special_id, is_cache, from, catname, is_recom,
				step, change_type, video_url, video_time, avatar, message, ctype,
				video_play_type, adExpend, appid, serid, path, ad_type,
				task_id, task_num, task_title, task_expire, task_time, task_score);
	}

	/**
	 * Lists a subset of fields as each name followed directly by its value, e.g. "a-1 wurlnull
	 * id..."; the share_way, share_url and task fields are left out.
	 */
	@Override
	public String toString() {
		return "a" + a + " wurl" + wurl + " id" + id + " title" + title
				+ " catid" + catid + " thumb" + thumb + " mid" + mid
				+ " input_time" + input_time + " idx" + idx + " wid" + wid
				+ " account_id" + account_id + " content" + content
				+ " account_name" + account_name + " share" + share + " flag"
				+ flag + " isext" + isext + " extra" + extra + " url" + url
				+ " oid" + oid + " position" + position + " catName" + catName
				+ " read_num" + read_num + " like_num" + like_num + " ct" + ct
				+ " is_read" + is_read + " share_num" + share_num + " cmt_num"
				+ cmt_num + " behot_time" + behot_time + " isFavorite" + isFavorite
				+ " ad_label" + ad_label + " display_type" + display_type
				+ " image_type" + image_type + " video" + video
				+ " article_type" + article_type + " item_type" + item_type
				+ " ad_id" + ad_id + " source" + source + " description"
				+ description + " special_id" + special_id + " is_cache" + is_cache
				+ " op_mark_iurl" + op_mark_iurl + " op_mark" + op_mark
				+ " op_mark_icolor" + op_mark_icolor + " catname" + catname
				+ " is_recom" + is_recom + " step" + step
				+ " video_url" + video_url + " video_time" + video_time
				+ " ad_type" + ad_type + " avatar" + avatar;
	}
	
	/**
	 * Writes fields in a fixed order that the Parcel constructor reads back one for one. Adding,
	 * removing or reordering a field here needs the same change there, or every later field is
	 * read into the wrong slot. Booleans go out as single bytes, 1 for true.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(a);
		dest.writeString(wurl);
		dest.writeString(id);
		dest.writeString(is_show_time_record);
		dest.writeString(title);
		dest.writeString(catid);
		dest.writeString(thumb);
		dest.writeString(mid);
		dest.writeString(input_time);
		dest.writeString(idx);
		dest.writeLong(wid);
		dest.writeString(account_id);
		dest.writeString(content);
		dest.writeString(account_name);
		dest.writeString(share);
		dest.writeInt(flag);
		dest.writeInt(isext);
		// writeStringList accepts a null list, and createStringArrayList on the read side gives
		// null back for it.
		dest.writeStringList(extra);
		dest.writeString(url);
		dest.writeInt(oid);
		dest.writeInt(position);
		dest.writeString(catName);
		dest.writeString(read_num);
		dest.writeString(like_num);
		dest.writeLong(ct);
		dest.writeByte((byte) (is_read ? 1 : 0));
		dest.writeString(share_num);
		dest.writeString(cmt_num);
		dest.writeLong(behot_time);
		dest.writeByte((byte) (isFavorite ? 1 : 0));
		dest.writeString(ad_label);
		dest.writeInt(display_type);
		dest.writeInt(image_type);
		dest.writeInt(video);
		dest.writeInt(article_type);
		// ad_type sits between article_type and item_type both here and in the reader, so the two
		// places must stay paired.
		dest.writeString(ad_type);
		dest.writeInt(item_type);
		dest.writeInt(ad_id);
		dest.writeString(source);
		dest.writeString(description);
		dest.writeString(date_info);
		dest.writeInt(count);
		dest.writeString(op_mark_iurl);
		dest.writeString(op_mark);
		dest.writeString(op_mark_icolor);
		dest.writeString(app_name);
		dest.writeString(pkg);
		dest.writeString(version);
		dest.writeString(download_url);
		dest.writeString(bottom_desc);
		dest.writeString(read_score);
		dest.writeString(record_time);
		dest.writeString(task_id);
		dest.writeString(task_title);
		dest.writeString(task_score);
		dest.writeString(task_time);
		dest.writeString(task_expire);
		dest.writeString(task_num);
		dest.writeInt(share_way_wechat);
		dest.writeInt(share_way_wechat_timeline);
		dest.writeString(share_url);
		dest.writeString(share_to_other_url);
		dest.writeString(share_friend_url);
		dest.writeInt(share_way_qq);
		dest.writeInt(share_way_qq_zone);
		dest.writeString(share_description);
		dest.writeString(special_id);
		dest.writeInt(is_cache);
		dest.writeInt(from);
		dest.writeString(task_name);
		dest.writeString(catname);
		dest.writeInt(ctype);
		dest.writeInt(is_recom);
		dest.writeInt(step);
		dest.writeInt(change_type);
		dest.writeString(video_url);
		dest.writeString(video_time);
		dest.writeString(avatar);
		dest.writeString(message);
		dest.writeInt(video_play_type);
		dest.writeInt(show_bottom_share);
		dest.writeString(share_bottom_hint);
		dest.writeString(share_button_text);
		dest.writeString(appid);
		dest.writeString(serid);
		dest.writeString(path);
	}

	/**
	 * Lets Android rebuild Articles and Article arrays from a Parcel through the protected
	 * constructor.
	 */
	public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
		@Override
		public Article createFromParcel(Parcel in) {
			return new Article(in);
		}

		@Override
		public Article[] newArray(int size) {
			return new Article[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; adExpend is not in the stream
	 * and stays null.
	 */
	protected Article(Parcel in) {
		a = in.readString();
		wurl = in.readString();
		id = in.readString();
		is_show_time_record = in.readString();
		title = in.readString();
		catid = in.readString();
		thumb = in.readString();
		mid = in.readString();
		input_time = in.readString();
		idx = in.readString();
		wid = in.readLong();
		account_id = in.readString();
		content = in.readString();
		account_name = in.readString();
		share = in.readString();
		flag = in.readInt();
		isext = in.readInt();
		extra = in.createStringArrayList();
		url = in.readString();
		oid = in.readInt();
		position = in.readInt();
		catName = in.readString();
		read_num = in.readString();
		like_num = in.readString();
		ct = in.readLong();
		// Any non-zero byte reads as true, matching the 1 or 0 byte written for is_read.
		is_read = in.readByte() != 0;
		share_num = in.readString();
		cmt_num = in.readString();
		behot_time = in.readLong();
		isFavorite = in.readByte() != 0;
		ad_label = in.readString();
		display_type = in.readInt();
		image_type = in.readInt();
		video = in.readInt();
		article_type = in.readInt();
		ad_type = in.readString();
		item_type = in.readInt();
		ad_id = in.readInt();
		source = in.readString();
		description = in.readString();
		date_info = in.readString();
		count = in.readInt();
		op_mark_iurl = in.readString();
		op_mark = in.readString();
		op_mark_icolor = in.readString();
		app_name = in.readString();
		pkg = in.readString();
		version = in.readString();
		download_url = in.readString();
		bottom_desc = in.readString();
		read_score = in.readString();
		record_time = in.readString();
		task_id = in.readString();
		task_title = in.readString();
		task_score = in.readString();
		task_time = in.readString();
		task_expire = in.readString();
		task_num = in.readString();
		share_way_wechat = in.readInt();
		share_way_wechat_timeline = in.readInt();
		share_url = in.readString();
		share_to_other_url = in.readString();
		share_friend_url = in.readString();
		share_way_qq = in.readInt();
		share_way_qq_zone = in.readInt();
		share_description = in.readString();
		special_id = in.readString();
		is_cache = in.readInt();
		from = in.readInt();
		task_name = in.readString();
		catname = in.readString();
		ctype = in.readInt();
		is_recom = in.readInt();
		step = in.readInt();
		change_type = in.readInt();
		video_url = in.readString();
		video_time = in.readString();
		avatar = in.readString();
		message = in.readString();
		video_play_type = in.readInt();
		show_bottom_share = in.readInt();
		share_bottom_hint = in.readString();
		share_button_text = in.readString();
		appid = in.readString();
		serid = in.readString();
		path = in.readString();
	}
}
