/*
 * Reads and writes camera groups through a ContentResolver at GroupInfoTable.CONTENT_URI, with
 * GroupInfo turning rows into objects and back. Single-group helpers look up, save or delete by
 * group id or name. syncGroups compares a new group list with all stored groups and applies the
 * inserts, updates and deletes as one batch. Ids are matched ignoring case in Java, but the SQL
 * selections compare the id exactly as given.
 */
package com.privarex.industry.business.database.group;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import java.util.ArrayList;

public class GroupProvider {
    /**
     * Deletes by the exact id given, so syncGroups passes the stored GroupInfo to remove a row
     * whose id differs only in case.
     */
    private static ContentProviderOperation newDeleteOperation(final GroupInfo groupInfo) {
        return ContentProviderOperation.newDelete(GroupInfoTable.CONTENT_URI)
                .withSelection(GroupInfoTable.GROUP_ID_COLUMN + "=?", new String[]{groupInfo.getGroupId()})
                .build();
    }

    /**
     * getDetailJson may rebuild and store the detail JSON from device ids before it is written.
     */
    public static ContentProviderOperation newInsertOperation(final GroupInfo groupInfo) {
        return ContentProviderOperation.newInsert(GroupInfoTable.CONTENT_URI)
                .withValue(GroupInfoTable.GROUP_ID_COLUMN, groupInfo.getGroupId())
                .withValue(GroupInfoTable.NAME_COLUMN, groupInfo.getGroupName())
                .withValue(GroupInfoTable.DETAIL_COLUMN, groupInfo.getDetailJson())
                .build();
    }

    /**
     * Selects by id and writes only the name and detail JSON; the group id column is left as it
     * is.
     */
    private static ContentProviderOperation newUpdateOperation(final GroupInfo groupInfo) {
        return ContentProviderOperation.newUpdate(GroupInfoTable.CONTENT_URI)
                .withSelection(GroupInfoTable.GROUP_ID_COLUMN + "=?", new String[]{groupInfo.getGroupId()})
                .withValue(GroupInfoTable.NAME_COLUMN, groupInfo.getGroupName())
                .withValue(GroupInfoTable.DETAIL_COLUMN, groupInfo.getDetailJson())
                .build();
    }

    public static void deleteAll(final ContentResolver resolver) {
        resolver.delete(GroupInfoTable.CONTENT_URI, null, null);
    }

    public static void deleteByGroupId(final ContentResolver resolver, final String groupId) {
        String selection = String.format("%s=?", GroupInfoTable.GROUP_ID_COLUMN);
        String[] selectionArgs = new String[]{groupId};
        resolver.delete(GroupInfoTable.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Removes every row whose name equals the given one exactly.
     */
    public static void deleteByGroupName(final ContentResolver resolver, final String groupName) {
        String selection = String.format("%s=?", GroupInfoTable.NAME_COLUMN);
        String[] selectionArgs = new String[]{groupName};
        resolver.delete(GroupInfoTable.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * The query already selects by id. The loop re-checks column 2 ignoring case and stops at the
     * first match, and the cursor is closed in every case.
     */
    public static boolean hasGroup(final ContentResolver resolver, final String groupId) {
        Cursor cursor = queryGroup(resolver, groupId);
        boolean hasGroup = false;
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // column 2 holds the group id
                    if (groupId.equalsIgnoreCase(cursor.getString(2))) {
                        hasGroup = true;
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return hasGroup;
    }

    /**
     * Returns the first matching row as a GroupInfo, or null. fromCursor copies the values out
     * before the finally block closes the cursor.
     */
    public static GroupInfo getGroup(final ContentResolver resolver, final String groupId) {
        Cursor cursor = queryGroup(resolver, groupId);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // column 2 holds the group id
                    if (groupId.equalsIgnoreCase(cursor.getString(2))) {
                        return GroupInfo.fromCursor(cursor);
                    }
                }
            } finally {
                cursor.close();
            }

        }
        return null;
    }

    /**
     * Passes a null projection and returns an open cursor, or null; the caller must close it.
     */
    public static Cursor queryGroup(final ContentResolver resolver, final String groupId) {
        String selection = String.format("%s=?", GroupInfoTable.GROUP_ID_COLUMN);
        String[] selectionArgs = new String[]{groupId};
        return resolver.query(GroupInfoTable.CONTENT_URI, null, selection, selectionArgs, null);
    }

    /**
     * Returns an empty list rather than null when nothing is stored, and rows that fail to convert
     * are skipped without notice.
     */
    public static ArrayList<GroupInfo> queryAll(final ContentResolver resolver) {
        ArrayList<GroupInfo> oldGroupList = new ArrayList<>();
        Cursor cursor = resolver.query(GroupInfoTable.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        GroupInfo groupInfo = GroupInfo.fromCursor(cursor);
                        oldGroupList.add(groupInfo);
                    } catch (Exception ignored) {
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return oldGroupList;
    }

    /**
     * Does nothing if either argument is null. An existing group is updated by id with its name
     * and JSON; otherwise the id is added and a new row is inserted.
     */
    public static void saveGroup(final ContentResolver resolver, final GroupInfo groupInfo) {
        if (resolver == null || groupInfo == null) {
            return;
        }

        String selection = String.format("%s=?", GroupInfoTable.GROUP_ID_COLUMN);
        String[] selectionArgs = new String[]{String.valueOf(groupInfo.getGroupId())};
        ContentValues groupValues = new ContentValues();
        groupValues.put(GroupInfoTable.NAME_COLUMN, groupInfo.getGroupName());
        groupValues.put(GroupInfoTable.DETAIL_COLUMN, groupInfo.getDetailJson());
        if (GroupProvider.hasGroup(resolver, groupInfo.getGroupId())) {
            resolver.update(GroupInfoTable.CONTENT_URI, groupValues, selection, selectionArgs);
        } else {
            groupValues.put(GroupInfoTable.GROUP_ID_COLUMN, groupInfo.getGroupId());
            resolver.insert(GroupInfoTable.CONTENT_URI, groupValues);
        }
    }

    /**
     * Example: with stored A1 and B2 and new a1 and C3, the operations are delete A1, insert a1,
     * insert C3, then delete B2. A new id equal to a stored one in every letter gets an update
     * instead.
     */
    public static void syncGroups(final ContentResolver resolver, final ArrayList<GroupInfo> newGroupList) {
        ArrayList<GroupInfo> oldGroupList = queryAll(resolver);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>(newGroupList.size());
        for (GroupInfo newGroupInfo : newGroupList) {
            boolean found = false;
            GroupInfo matchedGroupInfo = null;
            for (GroupInfo oldGroupInfo : oldGroupList) {
                if (newGroupInfo.getGroupId().equalsIgnoreCase(oldGroupInfo.getGroupId())) {
                    found = true;
                    matchedGroupInfo = oldGroupInfo;
                    break;
                }

            }

            if (!found) {
                ops.add(newInsertOperation(newGroupInfo));
            } else if (!newGroupInfo.getGroupId().equals(matchedGroupInfo.getGroupId())) {
                ops.add(newDeleteOperation(matchedGroupInfo));
                ops.add(newInsertOperation(newGroupInfo));
            } else {
                ops.add(newUpdateOperation(newGroupInfo));
            }

        }

        // Second pass: stored groups whose id matches no new group, ignoring case, are deleted.
        for (GroupInfo oldGroupInfo : oldGroupList) {
            boolean found = false;
            for (GroupInfo newGroupInfo : newGroupList) {
                if (newGroupInfo.getGroupId().equalsIgnoreCase(oldGroupInfo.getGroupId())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                ops.add(newDeleteOperation(oldGroupInfo));
            }
        }

        // Runs all operations against the same authority as CONTENT_URI. Both exceptions are only
        // printed, so the caller gets no failure signal.
        try {
            resolver.applyBatch("com.privarex.qlsvms.provider.cache", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }
}
