/*
 * Keeps two untyped slots, primary and secondary, and reuses them for unrelated jobs. These jobs
 * are billing event logging through a transport, emoji span collection, a comparator-keyed bitmap
 * cache, auth-code token exchange with a token cache, optionally encrypted SharedPreferences
 * access, Room-backed work queries and schema migration, an int position table, action-mode
 * callbacks and typeface result posting. Each constructor fills the slots with the objects that
 * one group of methods expects, and those methods cast the slots back to those types. Calling a
 * method on an instance built for another job therefore fails at the cast or on a null slot.
 * Several methods overwrite primary, so later calls on the same instance see the updated value.
 */
package app.store;

import listeners.ResultListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.C_2;
import androidx.appcompat.widget.y1_2;
import androidx.core.view.J_2;
import androidx.core.view.Y_2;
import androidx.core.view.h0_2;
import androidx.emoji2.text.u_2;
import androidx.emoji2.text.v_2;
import androidx.emoji2.text.y_2;
import androidx.lifecycle.B_2;
import androidx.recyclerview.widget.s0_2;
import androidx.work.impl.WorkDatabase_Impl;

import async.CallbackRunnable;
import auth.AuthError;
import auth.AuthException;
import auth.AuthLogger;
import auth.AuthRequest;
import auth.AuthResult;
import auth.TokenCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import callbacks.DatabaseCallback;
import app.cloud.ImageViewTarget;
import collection.SimpleMap;
import common.StringExtensions;
import modes.CallbackWrapper;
import delegate.AnimatorListener;
import delegate.CompatDelegate;
import delegate.SupportCallback;
import errors.ClientException;
import typeface.TypefaceResult;
import futures.ResultFuture;
import helper.DatabaseHelper;
import jobs.StatusRunnable;
import jose.jwt.JwtClaimsSet;
import logging.Logger;
import migration.DatabaseMigration;
import model.InsertAdapter;
import model.WorkRecord;
import modes.CompatActionMode;
import modes.CompatActionModeCallback;
import modes.FrameworkActionMode;
import oauth.TokenExchange;
import parsing.JsonParser;
import requests.RequestHandler;
import room.Configuration;
import room.Database;
import room.Query;
import app.settings.ApiCallback;
import app.settings.AppCallbacks;
import app.sqlite.DatabaseWrapper;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzhv;
import com.google.android.gms.internal.play_billing.zzhx;
import com.google.android.gms.internal.play_billing.zzib;
import com.google.android.gms.internal.play_billing.zziq;
import com.google.android.gms.internal.play_billing.zzis;
import com.google.android.gms.internal.play_billing.zzja;
import com.google.android.gms.internal.play_billing.zzjg;
import com.google.android.gms.internal.play_billing.zzji;
import com.google.android.gms.internal.play_billing.zzjo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.net.MalformedURLException;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class SharedStateHolder implements androidx.work.s_2, MemoryCache, ResultListener, androidx.emoji2.text.n_2, CompatActionModeCallback {
    /**
     * Main slot whose runtime type is set by the constructor used, for example SharedPreferences,
     * a WorkDatabase_Impl, an int[], a zzis or a claim map; the billing and int-table methods
     * replace it.
     */
    public Object primary;

    /**
     * Companion slot read alongside primary, for example the transport holder, an AuthRequest, an
     * InsertAdapter, a decryption helper or a list of entries whose b positions track the int
     * table.
     */
    public Object secondary;

    public SharedStateHolder(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Takes its arguments in the opposite order from the two-argument constructor; the boolean
     * only selects this overload and is never read.
     */
    public SharedStateHolder(Object secondary, Object primary, boolean ignored) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Skips the in-memory name ":memory:" in any letter case and blank names, since neither has a
     * file to delete; a failed delete is logged as a warning and not rethrown.
     */
    public static void deleteDatabaseFile(String fileName) {
        if (fileName.equalsIgnoreCase(":memory:") || fileName.trim().length() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder("deleting the database file: ");
        sb.append(fileName);
        Log.w("SupportSQLite", sb.toString());
        try {
            SQLiteDatabase.deleteDatabase(new File(fileName));
        } catch (Exception th) {
            Log.w("SupportSQLite", "delete failed: ", th);
        }
    }

    /**
     * Counts full groups of packageSize: currentSize resets to 0 whenever a group fills, and a
     * trailing group is added only when currentSize + 1 exceeds packageSize. Example:
     * countGroups(5, 2) closes groups after items 2 and 4, leaves currentSize at 1, and returns 2
     * because 2 > 2 is false. The else-if branch runs only when packageSize is 0 or negative; then
     * each item adds a group and the final check adds one more, so countGroups(3, 0) returns 4.
     */
    public static int countGroups(int itemCount, int packageSize) {
        int currentSize = 0;
        int index = 0;
        int groupCount = 0;
        while (index < itemCount) {
            currentSize++;
            if (currentSize == packageSize) {
                groupCount++;
                currentSize = 0;
            } else if (currentSize > packageSize) {
                groupCount++;
                currentSize = 1;
            }
            index++;
        }
        // With itemCount 0 or less the loop is skipped, so the result is 1 when packageSize is
        // below 1 and 0 otherwise.
        return currentSize + 1 > packageSize ? groupCount + 1 : groupCount;
    }

    /**
     * Applies time to primary through its builder and keeps that change for all later events, then
     * adds durationMillis only to a copy used for this one event, so the duration never carries
     * over. A durationMillis of 0 leaves the duration unset, and any failure is logged under
     * BillingLogger and swallowed.
     */
    public void logBillingEventWithCount(zzhx type, int time, long durationMillis) {
        try {
            zziq builder = (zziq) ((zzis) this.primary).zzm();
            builder.zzm(time);
            zzis result = (zzis) builder.zze();
            // Saved before the duration step, so only the time change persists in primary.
            this.primary = result;
            if (durationMillis != 0) {
                zziq durationBuilder = (zziq) result.zzm();
                durationBuilder.zzo(durationMillis);
                result = (zzis) durationBuilder.zze();
            }
            logEvent(type, result);
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.zzc.zzo("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Rebuilds the event type with hasFlag written into its zzB details through zza. The event is
     * then logged with primary, or with a copy of primary carrying the duration when
     * durationMillis is nonzero; primary itself is not changed.
     */
    public void logBillingEventWithFlag(zzhx type, long durationMillis, boolean hasFlag) {
        try {
            zzhv typeBuilder = (zzhv) type.zzm();
            zzja detailsBuilder = (zzja) type.zzB().zzm();
            detailsBuilder.zza(hasFlag);
            typeBuilder.zzn(detailsBuilder);

            zzhx eventType = (zzhx) typeBuilder.zze();
            zzis eventDetails;
            if (durationMillis == 0) {
                eventDetails = (zzis) this.primary;
            } else {
                zziq durationBuilder = (zziq) ((zzis) this.primary).zzm();
                durationBuilder.zzo(durationMillis);
                eventDetails = (zzis) durationBuilder.zze();
            }
            logEvent(eventType, eventDetails);
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.zzc.zzo("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Combines the two methods above: time is written into primary permanently, hasFlag goes into
     * the event type, and a nonzero duration goes only into the per-event copy.
     */
    public void logBillingEventFull(zzhx type, int time, long durationMillis, boolean hasFlag) {
        try {
            zziq builder = (zziq) ((zzis) this.primary).zzm();
            builder.zzm(time);
            this.primary = (zzis) builder.zze();

            zzhv finalType = (zzhv) type.zzm();
            zzja detailsBuilder = (zzja) type.zzB().zzm();
            detailsBuilder.zza(hasFlag);
            finalType.zzn(detailsBuilder);

            zzhx eventType = (zzhx) finalType.zze();
            zzis eventDetails;
            if (durationMillis == 0) {
                eventDetails = (zzis) this.primary;
            } else {
                zziq durationBuilder = (zziq) ((zzis) this.primary).zzm();
                durationBuilder.zzo(durationMillis);
                eventDetails = (zzis) durationBuilder.zze();
            }
            logEvent(eventType, eventDetails);
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.zzc.zzo("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Wraps the report with the current primary details in one zzji record and sends it through
     * the transport holder in secondary; failures are only logged.
     */
    public void logReport(zzjo report) {
        try {
            Object v = this.secondary;
            zzjg builder = zzji.zzc();
            builder.zzn((zzis) this.primary);
            builder.zzo(report);
            ((ImageViewTarget) v).logEvent((zzji) builder.zze());
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.zzc.zzo("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Shared sink for the billing log methods. A null event is dropped silently; otherwise the
     * event and details are built into a zzji record and handed to the ImageViewTarget in
     * secondary. Exceptions from building or sending are logged and swallowed, so logging never
     * throws to callers.
     */
    public void logEvent(zzhx event, zzis details) {
        if (event == null) {
            return;
        }
        try {
            zzjg logBuilder = zzji.zzc();
            logBuilder.zzn(details);
            logBuilder.zza(event);
            zzji log = (zzji) logBuilder.zze();
            ((ImageViewTarget) this.secondary).logEvent(log);
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.zzc.zzo("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Works like logEvent but records a zzib code through zzl instead of an event type; a null
     * code is ignored.
     */
    public void logEventWithCode(zzib code, zzis details) {
        if (code == null) {
            return;
        }
        try {
            zzjg logBuilder = zzji.zzc();
            logBuilder.zzn(details);
            logBuilder.zzl(code);
            ((ImageViewTarget) this.secondary).logEvent((zzji) logBuilder.zze());
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.zzc.zzo("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Logs the event with the current primary details as they stand.
     */
    public void logEventSafely(zzhx greetings) {
        try {
            logEvent(greetings, (zzis) this.primary);
        } catch (Throwable th) {
            com.google.android.gms.internal.play_billing.zzc.zzo("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Collects one span per emoji match. When bit 4 of metadata.c is set, nothing is added.
     * Otherwise the first match lazily creates the y_2 result in primary, wrapping the text
     * directly if it is already Spannable and copying it into a SpannableString if not. Flag 33 is
     * Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge stays outside the span.
     * Returns true in every case.
     */
    @Override
    public boolean a(CharSequence charSequence, int start, int end, u_2 metadata) {
        if ((metadata.c & 4) > 0) {
            return true;
        }
        if (((y_2) this.primary) == null) {
            this.primary = new y_2(charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence));
        }
        ((AppCallbacks) this.secondary).getClass();
        v_2 span = new v_2(metadata);
        ((y_2) this.primary).setSpan(span, start, end, 33);
        return true;
    }

    /**
     * Keeps at most one entry per comparator-equal key. Under the cache's lock it scans keys in
     * iteration order and removes the first one that secondary's Comparator ranks equal to the new
     * key, then stores the bitmap. With a case-insensitive comparator, putting "A" evicts an
     * existing "a".
     */
    @Override
    public boolean put(String key, Bitmap bitmap) {
        MemoryCache cache = (MemoryCache) this.primary;
        synchronized (cache) {
            String matchForKey = null;
            Iterator it = ((MemoryCache) this.primary).keys().iterator();
            while (true) {
                if (it.hasNext()) {
                    String next = (String) it.next();
                    if (((java.util.Comparator) this.secondary).compare(key, next) == 0) {
                        matchForKey = next;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (matchForKey != null) {
                ((MemoryCache) this.primary).remove(matchForKey);
            }
        }
        return ((MemoryCache) this.primary).put(key, bitmap);
    }

    /**
     * Exchanges an authorization code for tokens by passing it to a TokenExchange aimed at the
     * request authority plus /oauth2/token, then validates the result. IO or auth failures, a null
     * result and a non-blank errorCode each become an AuthException; the first two carry the
     * correlation id. A result without an access token is returned without caching. Otherwise the
     * result is stored in the TokenCache in primary when one is set, and a MalformedURLException
     * from that update is reported as DEVELOPER_AUTHORITY_IS_NOT_VALID_URL.
     */
    public AuthResult acquireTokenWithAuthCode(String str) throws AuthException {
        "j".concat(":acquireTokenWithAuthCode");
        AuthRequest request = (AuthRequest) this.secondary;
        AuthLogger.info("Start token acquisition with auth code.", request.getLogInfo());
        RequestHandler handler = new RequestHandler(21);
        AuthResult result;
        try {
            TokenExchange exchange = new TokenExchange();
            exchange.enabled = true;
            exchange.extra = "";
            exchange.request = request;
            exchange.handler = handler;
            exchange.tokenUrl = request.authority + "/oauth2/token";
            result = exchange.exchange(str);
            "j".concat(":acquireTokenWithAuthCode");
            AuthLogger.verbose("OnActivityResult processed the result.");
        } catch (IOException | AuthException e) {
            StringBuilder sb = new StringBuilder("Error in processing code to get token. ");
            sb.append(describeCorrelationId());
            AuthError error = AuthError.AUTHORIZATION_CODE_NOT_EXCHANGED_FOR_TOKEN;
            throw new AuthException(error, sb.toString(), e);
        }
        if (result == null) {
            "j".concat(":acquireTokenWithAuthCode");
            StringBuilder sb = new StringBuilder("Returned result with exchanging auth code for token is null");
            sb.append(describeCorrelationId());
            AuthError error = AuthError.AUTHORIZATION_CODE_NOT_EXCHANGED_FOR_TOKEN;
            AuthLogger.error(sb.toString(), "", error);
            throw new AuthException(error, describeCorrelationId());
        }

        String errorCode = result.errorCode;
        if (!StringExtensions.isNullOrBlank(errorCode)) {
            "j".concat(":acquireTokenWithAuthCode");
            StringBuilder sb = new StringBuilder(" ErrorCode:");
            sb.append(errorCode);
            String errorDescription = result.errorDescription;
            StringBuilder eb = new StringBuilder(" ErrorDescription:");
            eb.append(errorDescription);
            AuthError error = AuthError.AUTH_FAILED;
            AuthLogger.error(sb.toString(), eb.toString(), error);
            StringBuilder sb4 = new StringBuilder();
            sb4.append(" ErrorCode:");
            sb4.append(errorCode);
            throw new AuthException(error, sb4.toString());
        }

        // Blank access tokens skip the cache entirely, so nothing is written for error-free but
        // empty responses.
        if (StringExtensions.isNullOrBlank(result.accessToken)) {
            return result;
        }
        TokenCache cacheStore = (TokenCache) this.primary;
        if (cacheStore != null) {
            try {
                cacheStore.update(request, result);
                return result;
            } catch (MalformedURLException error) {
                AuthError authError = AuthError.DEVELOPER_AUTHORITY_IS_NOT_VALID_URL;
                String errorMessage = error.getMessage();
                throw new AuthException(authError, errorMessage, error);
            }
        }

        return result;
    }

    @Override
    public void clear() {
        ((MemoryCache) this.primary).clear();
    }

    /**
     * Encrypts when encrypt is true and decrypts otherwise, through the helper in secondary.
     * Security or IO failures return null instead of throwing, and the exception is attached to
     * the error log only for decryption failures.
     */
    public String encryptOrDecrypt(String str, boolean encrypt) {
        y1_2 storageHelper = (y1_2) this.secondary;
        try {
            return encrypt ? storageHelper.c(str) : storageHelper.a(str);
        } catch (GeneralSecurityException | IOException th) {
            "j".concat(":encryptDecryptInternal");
            StringBuilder sb = new StringBuilder("Failed to ");
            sb.append(encrypt ? "encrypt" : "decrypt");
            sb.append(" value");
            Logger.error(sb.toString(), encrypt ? null : th);
            return null;
        }
    }

    /**
     * Grows the int table in primary so that index is a valid slot, filling new slots with -1. A
     * missing table is created with length max(index, 10) + 1, so index 3 gives 11 slots. An
     * existing table doubles until its length exceeds index, so length 11 with index 30 grows to
     * 22 and then 44, with slots 11 through 43 set to -1.
     */
    public void ensureCapacity(int index) {
        int[] values = (int[]) this.primary;
        if (values == null) {
            int newLength = Math.max(index, 10) + 1;
            int[] newArray = new int[newLength];
            this.primary = newArray;
            Arrays.fill(newArray, -1);
            return;
        }
        if (index >= values.length) {
            int newLength = values.length;
            while (newLength <= index) {
                newLength *= 2;
            }
            int[] newArray = new int[newLength];
            this.primary = newArray;
            System.arraycopy(values, 0, newArray, 0, values.length);
            int[] values2 = (int[]) this.primary;
            Arrays.fill(values2, values.length, values2.length, -1);
        }
    }

    /**
     * Returns all stored preferences, decrypting each value in place in the returned map when a
     * helper is set. Entries whose decryption yields null or empty are deleted from storage
     * through removeCacheKey and dropped from the map, so callers see only readable values. Every
     * value is cast to String before decryption.
     */
    public Map getAllEntries() {
        Map allEntries = ((SharedPreferences) this.primary).getAll();
        y1_2 storageHelper = (y1_2) this.secondary;
        if (storageHelper == null) {
            return allEntries;
        }

        Iterator iterator = allEntries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String decryptedValue = encryptOrDecrypt((String) entry.getValue(), false);

            if (TextUtils.isEmpty(decryptedValue)) {
                String str = (String) entry.getKey();
                Logger.warn("Failed to decrypt value! This usually signals an issue with KeyStore or the provided SecretKeys.");
                removeCacheKey(str);
                iterator.remove();
                continue;
            }

            entry.setValue(decryptedValue);
        }

        return allEntries;
    }

    /**
     * Looks up the exact key only; the comparator matching applies in put alone.
     */
    @Override
    public Bitmap get(String key) {
        return ((MemoryCache) this.primary).get(key);
    }

    /**
     * Null until the first span is added by a, then the y_2 built there.
     */
    @Override
    public Object getResult() {
        return (y_2) this.primary;
    }

    /**
     * Text appended to auth error messages; requires secondary to be an AuthRequest with a
     * non-null correlationId.
     */
    public String describeCorrelationId() {
        StringBuilder sb = new StringBuilder(" CorrelationId: ");
        sb.append(((AuthRequest) this.secondary).correlationId.toString());
        return sb.toString();
    }

    /**
     * Lists the work_spec_id of rows that name workSpecId as prerequisite. A null id is bound as
     * SQL NULL, which prerequisite_id=? never matches, so the list comes back empty.
     * assertNotMainThread guards against main-thread use, and the cursor and query are released in
     * finally even when reading fails.
     */
    public ArrayList getDependencies(String workSpecId) {
        Query query = Query.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        Database db = (WorkDatabase_Impl) this.primary;
        db.assertNotMainThread();
        Cursor cursor = db.query(query);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Reads only the first matching row and returns null both when no row exists and when
     * long_value is SQL NULL, so callers cannot tell the two apart.
     */
    public Long getLongPreference(String str) {
        Query query = Query.acquire(1, "SELECT long_value FROM Preference where `key`=?");
        query.bindString(1, str);
        Database db = (WorkDatabase_Impl) this.primary;
        db.assertNotMainThread();
        Cursor cursor = db.query(query);
        try {
            Long value = null;
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                value = Long.valueOf(cursor.getLong(0));
            }
            return value;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public Collection keys() {
        return ((MemoryCache) this.primary).keys();
    }

    /**
     * Returns null or blank stored values as they are, without decryption. When decryption fails,
     * the key is deleted so the next read finds no value, and the null or blank result is still
     * returned.
     */
    public String getStringPreference(String key) {
        String decrypted = ((SharedPreferences) this.primary).getString(key, null);
        if (((y1_2) this.secondary) == null || StringExtensions.isNullOrBlank(decrypted)) {
            return decrypted;
        }
        String decrypted2 = encryptOrDecrypt(decrypted, false);
        if (StringExtensions.isNullOrBlank(decrypted2)) {
            Logger.warn("Failed to decrypt value! This usually signals an issue with KeyStore or the provided SecretKeys.");
            removeCacheKey(key);
        }
        return decrypted2;
    }

    /**
     * Returns the distinct tags of a work spec, with the same null binding, thread check and
     * cleanup as getDependencies.
     */
    public ArrayList getTagsForWorkSpec(String workSpecId) {
        Query query = Query.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        Database db = (WorkDatabase_Impl) this.primary;
        db.assertNotMainThread();
        Cursor cursor = db.query(query);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * setTransactionSuccessful is reached only when insert returns normally, so endTransaction in
     * finally rolls the insert back on an exception.
     */
    public void insertInTransaction(WorkRecord workTag) {
        Database db = (WorkDatabase_Impl) this.primary;
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            ((InsertAdapter) this.secondary).insert(workTag);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clearSparseArray() {
        ((SparseIntArray) this.primary).clear();
    }

    /**
     * Opens itemCount slots at positionStart. Later values shift right by itemCount and the opened
     * slots become -1. Entries of secondary whose b is at or after positionStart move up by the
     * same amount. Nothing happens when the table is missing or positionStart lies past its end.
     * Values pushed beyond the table length are dropped. Example: length 11, insertRange(2, 3)
     * copies slots 2..7 to 5..10 and sets 2..4 to -1.
     */
    public void insertRange(int positionStart, int itemCount) {
        int[] values = (int[]) this.primary;
        if (values != null) {
            if (positionStart >= values.length) {
                return;
            }

            int newLength = positionStart + itemCount;
            ensureCapacity(newLength);

            int[] values2 = (int[]) this.primary;
            int numToMove = values2.length - positionStart - itemCount;
            System.arraycopy(values2, positionStart, values2, newLength, numToMove);

            Arrays.fill((int[]) this.primary, positionStart, newLength, -1);
            List refs = (ArrayList) this.secondary;
            if (refs != null) {
                for (int i = refs.size() - 1; i >= 0; i--) {
                    s0_2 ref = (s0_2) ((ArrayList) this.secondary).get(i);
                    if (ref.b >= positionStart) {
                        ref.b += itemCount;
                    }
                }
            }
        }
    }

    /**
     * Removes itemCount slots at positionStart. Later values shift left, and the freed tail is set
     * to -1. Entries with b inside the removed range are deleted, and those after it move down by
     * itemCount. Example: length 11, removeRange(2, 3) copies slots 5..10 to 2..7 and sets 8..10
     * to -1; an entry with b 6 becomes 3, and one with b 4 is removed.
     */
    public void removeRange(int positionStart, int itemCount) {
        int[] values = (int[]) this.primary;
        if (values != null) {
            if (positionStart >= values.length) {
                return;
            }

            int newLength = positionStart + itemCount;
            ensureCapacity(newLength);

            int[] values2 = (int[]) this.primary;
            System.arraycopy(values2, newLength, values2, positionStart, values2.length - positionStart - itemCount);

            int[] values3 = (int[]) this.primary;
            Arrays.fill(values3, values3.length - itemCount, values3.length, -1);
            List refs = (ArrayList) this.secondary;
            if (refs != null) {
                // Walks backwards so that removing index i does not shift entries still waiting to
                // be visited.
                for (int i = refs.size() - 1; i >= 0; i--) {
                    s0_2 ref = (s0_2) ((ArrayList) this.secondary).get(i);
                    if (ref.b >= positionStart) {
                        if (ref.b < newLength) {
                            ((ArrayList) this.secondary).remove(i);
                        } else {
                            ref.b -= itemCount;
                        }
                    }
                }
            }
        }
    }

    /**
     * Tears down a support action mode in order: notifies the framework callback, cancels a
     * pending show runnable, fades the action view to alpha 0, notifies the support callback,
     * clears actionMode, applies J_2.c to the decor view and runs cleanupActionMode.
     */
    public void onActionModeDestroyed(CompatActionMode mode) {
        CallbackWrapper response = (CallbackWrapper) this.primary;
        ((ActionMode.Callback) response.callback).onDestroyActionMode(response.createActionMode(mode));
        CompatDelegate compat = (CompatDelegate) this.secondary;
        if (compat.pendingShow != null) {
            compat.window.getDecorView().removeCallbacks(compat.showRunnable);
        }
        if (compat.actionView != null) {
            // A running animator is stopped before the fade starts, so two animations never drive
            // the view at once.
            h0_2 previous = compat.animator;
            if (previous != null) {
                previous.b();
            }
            h0_2 fade = Y_2.a(compat.actionView);
            fade.a(0.0f);
            compat.animator = fade;
            fade.d(new AnimatorListener(this, 2));
        }
        SupportCallback callback = compat.supportCallback;
        if (callback != null) {
            callback.onSupportActionModeFinished(compat.actionMode);
        }
        compat.actionMode = null;
        ViewGroup viewGroup = compat.decorView;
        WeakHashMap weakHashMap = Y_2.a;
        J_2.c(viewGroup);
        compat.cleanupActionMode();
    }

    @Override
    public Bitmap remove(String key) {
        return ((MemoryCache) this.primary).remove(key);
    }

    /**
     * Menu wrappers are cached in menuMap by the original menu, so repeated prepares pass the same
     * C_2 object to the framework callback instead of a new one each time.
     */
    public boolean prepareActionMode(CompatActionMode mode, Menu menu) {
        CompatDelegate compat = (CompatDelegate) this.secondary;
        ViewGroup viewGroup = compat.decorView;
        WeakHashMap weakHashMap = Y_2.a;
        J_2.c(viewGroup);
        CallbackWrapper response = (CallbackWrapper) this.primary;
        ActionMode.Callback callback = (ActionMode.Callback) response.callback;
        FrameworkActionMode modeWrapper = response.createActionMode(mode);

        SimpleMap menuMap = (SimpleMap) response.menuMap;
        Menu menuWrapper = (Menu) menuMap.get(menu);
        if (menuWrapper == null) {
            menuWrapper = new C_2((Context) response.context, (androidx.appcompat.view.menu.n_2) menu);
            menuMap.put(menu, menuWrapper);
        }

        return callback.onPrepareActionMode(modeWrapper, menuWrapper);
    }

    /**
     * Status 0 posts the typeface to secondary's Handler, and any other status posts that status
     * instead, so the request in primary is answered on the handler's thread in both cases.
     */
    public void postTypefaceResult(TypefaceResult result) {
        Typeface typeface = result.typeface;
        int errorCode = result.status;

        Handler caller = (Handler) this.secondary;
        RequestHandler typefaceRequest = (RequestHandler) this.primary;

        if (errorCode == 0) {
            caller.post(new CallbackRunnable(typefaceRequest, typeface, 5));
        } else {
            caller.post(new StatusRunnable(errorCode, 1, typefaceRequest));
        }
    }

    /**
     * Moves the schema from version to startVersion. With a Configuration in primary, it first
     * searches the registered migrations. If a full chain exists, it drops FTS sync triggers, runs
     * the chain, validates the schema and writes the master table, throwing when validation fails.
     * Without a chain, it either recreates all tables or throws.
     */
    public void migrate(DatabaseWrapper database, int version, int startVersion) {
        DatabaseHelper transactions = (DatabaseHelper) this.secondary;
        Configuration migrationContainer = (Configuration) this.primary;
        boolean cantDropTables = true;
        if (migrationContainer != null) {
            DatabaseHelper container = migrationContainer.migrations;
            container.getClass();
            // Chain of registered migrations from version to startVersion, or null when there is no path.
            List migrations;
            findPath:
            {
                // Equal versions need no steps and give an empty list rather than null, so they
                // still pass through validation.
                if (version != startVersion) {
                    boolean upgrade = startVersion > version;
                    ArrayList path = new ArrayList<>();
                    int current = version;
                    while (upgrade ? current < startVersion : current > startVersion) {
                        TreeMap targets = (TreeMap) ((HashMap) container.database).get(current);
                        if (targets != null) {
                            // Upgrades scan targets from highest down and downgrades from lowest
                            // up, so each step takes the largest jump that does not overshoot.
                            // Example: upgrading 1 to 4 with migrations 1→2, 1→3 and 3→4 picks 1→3
                            // and then 3→4, skipping 1→2.
                            Iterator iterator = (upgrade ? targets.descendingKeySet() : targets.keySet()).iterator();
                            boolean found = false;
                            while (iterator.hasNext()) {
                                Integer key = (Integer) iterator.next();
                                int target = key;
                                if (upgrade ? target <= startVersion && target > current : target >= startVersion && target < current) {
                                    path.add(targets.get(key));
                                    found = true;
                                    current = target;
                                    break;
                                }
                            }
                            if (found) {
                                continue;
                            }
                        }
                        // A version with no registered migrations, or no target in range, breaks
                        // the chain, and the whole search yields null.
                        migrations = null;
                        break findPath;
                    }
                    migrations = path;
                } else {
                    migrations = Collections.EMPTY_LIST;
                }
            }
            if (migrations != null) {
                List<String> triggers = new ArrayList<>();
                // Trigger names are read fully and the cursor closed before anything is dropped.
                // Only names starting with room_fts_content_sync_ are removed, before the
                // migrations run.
                Cursor cursor = database.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (cursor.moveToNext()) {
                        triggers.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
                for (String item : triggers) {
                    if (item.startsWith("room_fts_content_sync_")) {
                        database.execSQL2("DROP TRIGGER IF EXISTS " + item);
                    }
                }
                for (DatabaseMigration migration : (List<DatabaseMigration>) migrations) {
                    migration.migrate(database);
                }
                ImageViewTarget verifyResult = DatabaseHelper.validateSchema(database);
                if (verifyResult.ready) {
                    createRoomMasterTable(database);
                    return;
                } else {
                    // The failure message includes verifyResult.target.
                    throw new IllegalStateException("Migration didn't properly handle: " + (String) verifyResult.target);
                }
            }
        }

        // Decides whether to recreate tables. No Configuration means throw. A downgrade with
        // allowDowngradeReset always recreates. Otherwise tables are recreated only when
        // requireMigration is false. Example: upgrading 2 to 3 with no chain and requireMigration
        // true ends in the exception below.
        Configuration transformans = (Configuration) this.primary;
        if (transformans == null) {
            cantDropTables = false;
        } else if (version <= startVersion || !transformans.allowDowngradeReset) {
            cantDropTables = !transformans.requireMigration;
        }

        if (cantDropTables) {
            // Drops every table of this schema before recreating it, so all stored rows are lost.
            database.execSQL2("DROP TABLE IF EXISTS `Dependency`");
            database.execSQL2("DROP TABLE IF EXISTS `WorkSpec`");
            database.execSQL2("DROP TABLE IF EXISTS `WorkTag`");
            database.execSQL2("DROP TABLE IF EXISTS `SystemIdInfo`");
            database.execSQL2("DROP TABLE IF EXISTS `WorkName`");
            database.execSQL2("DROP TABLE IF EXISTS `WorkProgress`");
            database.execSQL2("DROP TABLE IF EXISTS `Preference`");

            Database wtf1 = (WorkDatabase_Impl) transactions.database;
            int wtf2 = WorkDatabase_Impl.s;
            List callbacks = wtf1.callbacks;
            if (callbacks != null) {
                int size = callbacks.size();

                for (int i = 0; i < size; i = (i+1)) {
                    ((DatabaseCallback) wtf1.callbacks.get(i)).getClass();
                }
            }

            DatabaseHelper.createAllTables(database);
            return;
        }

        StringBuilder sb = new StringBuilder("A migration from ");
        sb.append(version);
        sb.append(" to ");
        sb.append(startVersion);
        sb.append(" was required but not found. Please provide the necessary Migration path via RoomDatabase.Builder.addMigration(Migration ...) or allow for destructive migrations via one of the RoomDatabase.Builder.fallbackToDestructiveMigration* methods.");
        throw new IllegalStateException(sb.toString());
    }

    /**
     * Writes with commit, so the value is on disk when the method returns. When a helper is set,
     * the value passes through encryptOrDecrypt, and a failed encryption passes its null on to
     * putString.
     */
    public void putStringPreference(String key, String value) {
        android.content.SharedPreferences.Editor preferences = ((SharedPreferences) this.primary).edit();
        if (((y1_2) this.secondary) == null) {
            preferences.putString(key, value);
        } else {
            preferences.putString(key, encryptOrDecrypt(value, true));
        }

        preferences.commit();
    }

    /**
     * Deletes the key with commit, so later reads in the same process no longer see it.
     */
    public void removeCacheKey(String str) {
        Logger.info("Removing cache key");
        android.content.SharedPreferences.Editor preferences = ((SharedPreferences) this.primary).edit();
        preferences.remove(str);
        preferences.commit();
        Logger.debug("Removed cache key [" + str + "]");
    }

    /**
     * Passes result to primary's j, then settles the future in secondary. An r_2 completes it with
     * that value, and a p_2 fails it with its c. Any other type leaves the future unresolved.
     */
    public void applyRequestResult(JsonParser result) {
        ResultFuture observer = (ResultFuture) this.secondary;
        ((B_2) this.primary).j(result);
        if (result instanceof androidx.work.r_2) {
            observer.set((androidx.work.r_2) result);
        } else if (result instanceof androidx.work.p_2) {
            observer.setException(((androidx.work.p_2) result).c);
        }
    }

    /**
     * Keeps the schema identity as a single row with id 42; INSERT OR REPLACE overwrites that row
     * on each call instead of adding rows.
     */
    public void createRoomMasterTable(DatabaseWrapper db) {
        db.execSQL2("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL2("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
    }

    /**
     * Builds the transport for PLAY_BILLING_LIBRARY records of type zzji encoded as proto. If
     * TransportRuntime setup throws, the error is swallowed and ready is set on the holder
     * instead. details becomes the base record for every logged event.
     */
    public SharedStateHolder(Context context, zzis details) {

        ImageViewTarget imageViewTarget = new ImageViewTarget();
        try {
            TransportRuntime.initialize(context);
            imageViewTarget.target = TransportRuntime.getInstance().newFactory(CCTDestination.INSTANCE).getTransport("PLAY_BILLING_LIBRARY", zzji.class, Encoding.of("proto"), new ApiCallback(14));
        }
        catch (Throwable th) {
            imageViewTarget.ready = true;
        }

        this.secondary = imageViewTarget;
        this.primary = details;
    }

    /**
     * Variants 7, 8 and 9 pair the database with InsertAdapter modes 1, 3 and 6; any other value
     * uses mode 0.
     */
    public SharedStateHolder(WorkDatabase_Impl workDatabase, int variant) {
        switch (variant) {
            case 7:
                this.primary = workDatabase;
                this.secondary = new InsertAdapter(workDatabase, 1);
                return;
            case 8:
                this.primary = workDatabase;
                this.secondary = new InsertAdapter(workDatabase, 3);
                return;
            case 9:
                this.primary = workDatabase;
                this.secondary = new InsertAdapter(workDatabase, 6);
                return;
            default:
                this.primary = workDatabase;
                this.secondary = new InsertAdapter(workDatabase, 0);
                return;
        }
    }

    /**
     * Variant 15 pairs a concurrent map with a reference queue, and 17 creates two
     * SparseIntArrays. Any other value creates a B_2 and a future, and the future is settled right
     * away through applyRequestResult with androidx.work.s_2.u.
     */
    public SharedStateHolder(int variant) {
        switch (variant) {
            case 15:
                this.primary = new ConcurrentHashMap<>();
                this.secondary = new ReferenceQueue<>();
                return;
            case 17:
                this.primary = new SparseIntArray();
                this.secondary = new SparseIntArray();
                return;
            default:
                this.primary = new B_2();
                this.secondary = new ResultFuture();
                applyRequestResult(androidx.work.s_2.u);
                return;
        }
    }

    /**
     * Opens the named preferences in private mode (0) with no helper, so values are stored and
     * read as plain strings.
     */
    public SharedStateHolder(Context context, String name) {
        Logger.verbose("Init: ".concat("j"));
        this.primary = context.getSharedPreferences(name, 0);
        this.secondary = null;
    }

    /**
     * Same as the constructor above, except that values pass through storageHelper on every write
     * and read.
     */
    public SharedStateHolder(Context context, String name, y1_2 storageHelper) {
        Logger.verbose("Init with storage helper:  ".concat("j"));
        this.primary = context.getSharedPreferences(name, 0);
        this.secondary = storageHelper;
    }

    /**
     * Keeps the raw id token in secondary and turns its parsed claims into a map in primary,
     * converting each claim value with toString. A null or blank token throws
     * IllegalArgumentException before parsing, and a parse failure becomes a ClientException with
     * code invalid_jwt.
     */
    public SharedStateHolder(String token) throws ClientException {
        super();

        JwtClaimsSet claims;

        this.primary = null;
        if (!StringExtensions.isNullOrBlank(token)) {
            this.secondary = token;
        } else {
            throw new IllegalArgumentException("null or empty raw idtoken");
        }

        try {
            claims = JsonParser.parse(token).getClaims();
        } catch (ParseException e) {
            throw new ClientException("Failed to parse JWT", "invalid_jwt", e);
        }

        Map<String, Object> claimMap = Collections.unmodifiableMap(claims.claims);
        HashMap values = new HashMap();

        for (Map.Entry<String, Object> entry : claimMap.entrySet()) {
            values.put(entry.getKey(), entry.getValue().toString());
        }

        this.primary = values;
    }

    /**
     * Leaves both slots null, so they must be assigned before any other method is used.
     */
    public SharedStateHolder() {}
}
