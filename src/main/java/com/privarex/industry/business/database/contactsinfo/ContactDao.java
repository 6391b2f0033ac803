/*
 * Reads and writes contact rows through a ContentResolver at ContactsDbAdapter.CONTENT_URI,
 * turning each cursor row into a ContactInfo with ContactsDbAdapter.cursorToContactInfo. Queries
 * read either all rows ordered by type or the rows of one type ordered by name. Every list method
 * closes its cursor and returns an empty list rather than null. Writes come as single inserts,
 * updates and deletes, as ContentProviderOperations, or through saveContacts, which matches
 * incoming contacts to stored ones by phone and applies inserts and updates in one batch. The
 * async variants run the same work on a BackgroundTask and discard the result.
 */
package com.privarex.industry.business.database.contactsinfo;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.privarex.constant.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class ContactDao {

    /**
     * Deletes every contact row.
     */
    public static void clearAll(final Context context) {
        context.getContentResolver().delete(ContactsDbAdapter.CONTENT_URI, null, null);
    }

    /**
     * Returns the number of rows deleted for that _id.
     */
    public static int deleteById(final ContentResolver cr, final int id) {
        return cr.delete(ContactsDbAdapter.CONTENT_URI, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * 根据姓名和电话号码删除联系人
     *
     * @param cr    ContentResolver
     * @param name  contact's name
     * @param phone contact's phone number
     * @return whether any contact was deleted
     */
    public static boolean deleteByNameAndPhone(final ContentResolver cr,
                                               final String name,
                                               final String phone) {
        // Deletes only rows where both name and phone match, and returns true when at least one
        // row was deleted.
        int number = cr.delete(ContactsDbAdapter.CONTENT_URI,
                "name=? AND phone=?",
                new String[]{name, phone});
        return number > 0;
    }

    public static void deleteByNameAndPhoneAsync(final ContentResolver cr,
                                                 final String name,
                                                 final String phone) {
        // Fire and forget: the delete count is not passed back to the caller.
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                cr.delete(ContactsDbAdapter.CONTENT_URI,
                        "name=? AND phone=?",
                        new String[]{name, phone});
                return null;
            }
        }.execute();
    }

    /**
     * queryCursorByType sorts by name, so this returns the alphabetically first contact of type 2,
     * or null when there is none.
     */
    public static ContactInfo findTypeTwoContact(final ContentResolver cr) {
        Cursor cursor = null;
        try {
            cursor = queryCursorByType(cr, 2);
            if (cursor != null && cursor.moveToFirst()) {
                return ContactsDbAdapter.cursorToContactInfo(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取联系人的所有信息
     *
     * @param cr ContentResolver
     * @return 查询到所有联系人的列表，可能为空
     */
    public static List<ContactInfo> getAllContacts(final ContentResolver cr) {
        List<ContactInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryAllCursor(cr);
            // A null cursor or a cursor with no rows gives the empty list.
            if (cursor == null || !cursor.moveToFirst()) {
                return result;
            }

            do {
                ContactInfo contactInfo = ContactsDbAdapter.cursorToContactInfo(cursor);
                result.add(contactInfo);
            } while (cursor.moveToNext());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取相应type联系人
     *
     * @param cr   ContentResolver
     * @param type 类型
     * @return 查询到相应type联系人的列表
     */
    public static List<ContactInfo> getContactsByType(final ContentResolver cr,
                                                      final int type) {
        List<ContactInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryCursorByType(cr, type);
            if (cursor == null || !cursor.moveToFirst()) {
                return result;
            }

            do {
                ContactInfo contactInfo = ContactsDbAdapter.cursorToContactInfo(cursor);
                result.add(contactInfo);
            } while (cursor.moveToNext());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取所有拥有手机号码的联系人的信息
     *
     * @param cr ContentResolver
     * @return 查询到所有拥有手机号码的联系人的信息
     */
    public static List<ContactInfo> getContactsWithPhone(final ContentResolver cr) {
        List<ContactInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryAllCursor(cr);
            if (cursor == null || !cursor.moveToFirst()) {
                return result;
            }

            do {
                ContactInfo contactInfo = ContactsDbAdapter.cursorToContactInfo(cursor);
                // TextUtils.isEmpty drops contacts whose phone is null or empty.
                if (!TextUtils.isEmpty(contactInfo.getPhone())) {
                    result.add(contactInfo);
                }
            } while (cursor.moveToNext());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取相应type联系人
     *
     * @param cr   ContentResolver
     * @param type 类型
     * @return 查询到所有拥有手机号码的联系人的信息
     */
    public static List<ContactInfo> getContactsWithPhoneByType(final ContentResolver cr,
                                                               final int type) {
        List<ContactInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryCursorByType(cr, type);
            if (cursor == null || !cursor.moveToFirst()) {
                return result;
            }
            do {
                ContactInfo contactInfo = ContactsDbAdapter.cursorToContactInfo(cursor);
                if (!TextUtils.isEmpty(contactInfo.getPhone())) {
                    result.add(contactInfo);
                }
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Sorted by type ascending, so getAllContacts and getContactsWithPhone return contacts grouped
     * by type.
     */
    public static Cursor queryAllCursor(final ContentResolver cr) {
        return cr.query(ContactsDbAdapter.CONTENT_URI, null,
                null, null, "type ASC");
    }

    /**
     * 根据参数type查找相应游标
     *
     * @param cr   contentResolver
     * @param type 参数
     * @return 查找到的游标
     */
    public static Cursor queryCursorByType(final ContentResolver cr, final int type) {
        return cr.query(ContactsDbAdapter.CONTENT_URI, null,
                "type = ?", new String[]{String.valueOf(type)},
                "name ASC");
    }

    /**
     * Inserts all six columns, including type; the provider assigns the row's _id.
     */
    public static ContentProviderOperation buildInsertOperation(final ContactInfo info) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsDbAdapter.CONTENT_URI);
        builder.withValue("name", info.getName());
        builder.withValue("phone", info.getPhone());
        builder.withValue("email", info.getEmail());
        builder.withValue("address", info.getAddress());
        builder.withValue("thumbnailurl", info.getThumbnailUrl());
        builder.withValue("type", info.getType());
        return builder.build();
    }

    /**
     * 向联系人数据库中添加一条联系人
     *
     * @param cr   ContentResolver
     * @param info 联系人信息封装类
     * @return 联系人在数据库的Uri
     */
    public static Uri insertContact(final ContentResolver cr, final ContactInfo info) {
        // If a row with the same name and phone already exists, nothing is inserted and null is
        // returned. Otherwise the provider's Uri for the new row is returned.
        if (ContactDao.existsContact(cr, info)) {
            return null;
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("name", info.getName());
        initialValues.put("phone", info.getPhone());
        initialValues.put("email", info.getEmail());
        initialValues.put("address", info.getAddress());
        initialValues.put("thumbnailurl", info.getThumbnailUrl());
        initialValues.put("type", info.getType());
        return cr.insert(ContactsDbAdapter.CONTENT_URI, initialValues);
    }

    /**
     * 数据库联系人是否存在
     *
     * @param cr         ContentResolver
     * @param pInfoModel 用来比较的联系人Model
     * @return true/存在，false/不存在
     */
    public static boolean existsContact(final ContentResolver cr, final ContactInfo pInfoModel) {
        // Only the existence of a first row matters, and the cursor is closed before returning.
        Cursor cursor = null;
        try {
            cursor = cr.query(ContactsDbAdapter.CONTENT_URI, null, "name =? AND phone =?",
                    new String[]{pInfoModel.getName(), pInfoModel.getPhone()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 更新联系人的信息
     *
     * @param cr   ContentResolver
     * @param info 新的联系人信息封装类
     * @return 更新的行数
     */
    public static int updateContact(final ContentResolver cr, final ContactInfo info) {
        // Selects the row by the info's dbId. type is not written, so an update keeps the stored
        // type.
        String where = "_id" + "=?";
        String[] selectionArgs = new String[]{String.valueOf(info.getDbId())};

        ContentValues values = new ContentValues();
        values.put("name", info.getName());
        values.put("phone", info.getPhone());
        values.put("email", info.getEmail());
        values.put("address", info.getAddress());
        values.put("thumbnailurl", info.getThumbnailUrl());
        return cr.update(ContactsDbAdapter.CONTENT_URI, values, where, selectionArgs);
    }

    /**
     * 创建更新联系人信息的operation
     *
     * @param info 新的联系人信息封装类
     * @return 创建更新联系人信息的operation
     */
    public static ContentProviderOperation buildUpdateOperation(final ContactInfo info) {
        return buildUpdateOperationById(info, String.valueOf(info.getDbId()));
    }

    /**
     * Like updateContact, writes every column except type, so a batch update never changes a
     * contact's stored type.
     */
    private static ContentProviderOperation buildUpdateOperationById(final ContactInfo info,
                                                                     final String dbId) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsDbAdapter.CONTENT_URI);
        builder.withSelection("_id =?", new String[]{dbId});
        builder.withValue("name", info.getName());
        builder.withValue("phone", info.getPhone());
        builder.withValue("email", info.getEmail());
        builder.withValue("address", info.getAddress());
        builder.withValue("thumbnailurl", info.getThumbnailUrl());
        return builder.build();
    }

    /**
     * 直接覆盖原有联系人类型时，存入数据库
     *
     * @param cr           ContentResolver
     * @param contactInfos 联系人信息List
     */
    public static void saveContactsAsync(final ContentResolver cr,
                                         final List<ContactInfo> contactInfos) {
        // Runs saveContacts off the calling thread and discards its result.
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                saveContacts(cr, contactInfos);
                return null;
            }
        }.execute();
    }

    /**
     * 直接覆盖原有联系人存入数据库
     *
     * @param cr           contentResolver
     * @param contactInfos 联系人列表
     */
    public static boolean saveContacts(final ContentResolver cr,
                                       final List<ContactInfo> contactInfos) {
        // Null or empty input returns false before any query runs.
        if (contactInfos == null || contactInfos.size() <= 0) {
            return false;
        }
        try {
            List<ContactInfo> infosOriginal = ContactDao.getAllContacts(cr);

            boolean changed = false; // 标记是否有新增联系人
            List<String> phones = new ArrayList<>();

            // 收集已有联系人的电话号码，用于检测是否有联系人新增加入
            for (ContactInfo originalInfo : infosOriginal) {
                // Existing rows are recognised by phone alone. A match becomes an update that
                // selects by the stored row's dbId.
                phones.add(originalInfo.getPhone());
            }

            // Each incoming contact becomes one operation. Example: stored row id 5 with phone 111
            // and input [B with 111, C with 222] give an update of row 5 with B's fields and an
            // insert of C, and the method returns true. phones is not extended inside the loop, so
            // two new contacts with the same phone both become inserts. When stored phones repeat,
            // indexOf picks the first stored row.
            ArrayList<ContentProviderOperation> operations = new ArrayList<>(contactInfos.size());
            for (ContactInfo contactInfo : contactInfos) {
                int index = phones.indexOf(contactInfo.getPhone());
                if (index >= 0) {
                    operations.add(buildUpdateOperationById(contactInfo,
                            String.valueOf(infosOriginal.get(index).getDbId())));
                } else {
                    operations.add(buildInsertOperation(contactInfo));
                    changed = true;
                }
            }

            // Applies all operations as one batch, and any exception, including a failed batch,
            // makes the method return false. true means at least one insert was queued, so a batch
            // of only updates returns false.
            cr.applyBatch("com.privarex.qlsvms.provider.cache", operations);
            return changed;
        } catch (Exception e) {
            return false;
        }
    }
}
