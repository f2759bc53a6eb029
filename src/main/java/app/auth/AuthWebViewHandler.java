/*
 * Plays one of three roles, depending on what its two untyped fields hold. It can be a
 * window-insets listener for a ViewPager, a zip stream consumer and entry handler that recreates
 * archive paths as document nodes, or a sender of PKeyAuth responses for a WebView. In the zip
 * role, accept hands the stream and the handler in target to the FileUnzipper in owner. The
 * handler methods take NavLocation objects whose segments are consumed and whose node advances as
 * a path is walked, so their order of calls matters.
 */
package app.auth;

import resolver.MimeResolver;
import app.errors.AuthException;
import app.files.LocalEntryHandler;
import app.logging.Logger;
import document.DocumentNode;
import ralvorio.StreamConsumer;
import app.pkeyauth.PKeyAuthChallenge;
import app.tasks.TaggedRunnable;
import net.pelneza.filemanagerex.NavLocation;
import app.box.EntryHandler;
import app.box.FileUnzipper;
import app.settings.AppConfig;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import com.microsoft.identity.common.internal.providers.oauth2.AuthorizationActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.ZipInputStream;

/**
 * Answers PKeyAuth challenges for a {@link WebView}, extracts zip entries into document trees
 * and applies window insets for a {@link ViewPager}.
 */
public final class AuthWebViewHandler implements StreamConsumer, EntryHandler, OnApplyWindowInsetsListener {
    public static final int DEFAULT_TYPE = 0;

    /**
     * Each role uses these with different types: Rect and ViewPager for insets, a resolver or
     * EntryHandler and FileUnzipper for zip entries, WebView and LocalEntryHandler for PKeyAuth.
     */
    public Object target;
    public Object owner;

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        ViewPager vp = (ViewPager) owner;
        WindowInsetsCompat originalInsets = ViewCompat.j(view, insets);
        if (originalInsets.a.m()) {
            return originalInsets;
        }
        // The Rect in target is scratch storage that is overwritten on every call. Its four fields
        // start from the parent's insets.
        Rect outLocalInsets = (Rect) this.target;
        outLocalInsets.left = originalInsets.b();
        outLocalInsets.top = originalInsets.d();
        outLocalInsets.right = originalInsets.c();
        outLocalInsets.bottom = originalInsets.a();
        int i = 0;
        // Each side is lowered to the smallest value seen across all children. For a parent top of
        // 48 and children reporting 48 and 0, the returned insets carry a top of 0.
        for (int count = vp.getChildCount(); i < count; i = i + 1) {
            WindowInsetsCompat childInsets = ViewCompat.b(vp.getChildAt(i), originalInsets);
            outLocalInsets.left = Math.min(childInsets.b(), outLocalInsets.left);
            outLocalInsets.top = Math.min(childInsets.d(), outLocalInsets.top);
            outLocalInsets.right = Math.min(childInsets.c(), outLocalInsets.right);
            outLocalInsets.bottom = Math.min(childInsets.a(), outLocalInsets.bottom);
        }
        return originalInsets.f(outLocalInsets.left, outLocalInsets.top, outLocalInsets.right,
                outLocalInsets.bottom);
    }

    @Override
    public void accept(InputStream stream) {
        // finished is cleared before each unzip, and cleanup runs only after unzip returns.
        FileUnzipper owner = (FileUnzipper) this.owner;
        owner.finished = false;
        owner.unzip(stream, (EntryHandler) this.target);
        owner.cleanup();
    }

    @Override
    public boolean accepts(Object Target) {
        // Treats every segment, including the last, as a directory: missing children are created,
        // and existing ones must be directories or the result is false. For segments
        // ["docs","img"], with docs an existing directory and img missing, node moves to docs, img
        // is created under it, and true is returned. If createChild returns null, the next segment
        // finds a null node and returns false.
        NavLocation context = (NavLocation) Target;
        for (String segment : context.segments) {
            DocumentNode parent = context.node;
            if (parent == null) {
                return false;
            }
            DocumentNode existingChild = parent.getChild(segment);
            if (existingChild == null) {
                context.node = context.node.createChild(segment);
            } else {
                if (!existingChild.isDirectory()) {
                    return false;
                }
                context.node = existingChild;
            }
        }
        return true;
    }

    @Override
    public boolean extract(ZipInputStream zip, Object target, long outWritable) {
        FileUnzipper owner = (FileUnzipper) this.owner;
        NavLocation context = (NavLocation) target;
        // Segments still present mean no earlier walk consumed them. All but the last are created
        // as children in turn, leaving node on the parent of the new file, and then segments are
        // cleared.
        if (context.segments != null) {
            while (context.segments.length > 1) {
                DocumentNode child = context.node
                        .createChild(context.segments[0]);
                if (child == null)
                    return false;
                context.segments = (String[]) Arrays.copyOfRange(context.segments, 1,
                        context.segments.length);
                context.node = child;
            }
            context.segments = null;
        }
        String name = context.getName();
        DocumentNode parent = context.node;
        String mimeType = ((MimeResolver) this.target).getMimeType(name);
        Activity activity = parent.activity;
        Uri parentUri = parent.uri;
        Uri uri = null;
        try {
            uri = DocumentsContract.createDocument(activity.getContentResolver(), parentUri,
                    mimeType, name);
        } catch (Exception e) {
            // a failed creation leaves the uri null
        }
        DocumentNode node;
        if (uri != null) {
            node = new DocumentNode(activity, uri);
        } else {
            node = null;
        }
        // The created document is rejected when neither its reported name nor matchesName agrees
        // with the entry name.
        if (node == null || (!name.equals(node.getName()) && !node.matchesName(name))) {
            return false;
        }
        context.node = node;
        OutputStream out = null;
        try {
            out = owner.context.getContentResolver().openOutputStream(context.node.uri);
            if (out == null) {
                return false;
            }
            byte[] buffer = new byte[32768];
            int bytesRead;
            // Copies the entry in 32768-byte chunks until it ends. The cancelled flag is checked
            // after each read, so a chunk read after cancelling is dropped.
            while ((bytesRead = zip.read(buffer, 0, 32768)) != -1 && !owner.cancelled) {
                out.write(buffer, 0, bytesRead);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }
    }

    @Override
    public boolean matchesEntry(Object target) {
        NavLocation context = (NavLocation) target;
        // Requires non-null segments. It follows only existing children for all segments but the
        // last: a missing child gives false, and a non-directory on the path gives true. Clearing
        // segments afterwards makes a later extract on the same location skip its own walk. For
        // ["a","b.txt"] with a directory a, node becomes a, and the result says whether a already
        // holds b.txt.
        while (context.segments.length > 1) {
            DocumentNode child = context.node
                    .getChild(context.segments[0]);
            if (child == null)
                return false;
            if (!child.isDirectory())
                return true;
            context.segments = (String[]) Arrays.copyOfRange(context.segments, 1,
                    context.segments.length);
            context.node = child;
        }
        String name = context.segments[0];
        context.segments = null;
        return context.node.getChild(name) != null;
    }

    @Override
    public Object createTarget(NavLocation Target) {
        // The location itself is the target, so state changed by these walks carries over to later
        // calls.
        return Target;
    }

    public void sendPKeyAuthResponse(PKeyAuthChallenge challenge) {
        WebView webview = (WebView) this.target;
        webview.stopLoading();

        LocalEntryHandler host = (LocalEntryHandler) this.owner;
        ((AuthorizationActivity) host.activity).f = true;
        int unusedStatic = AuthorizationActivity.q;
        Logger.logger.log(null, 4, false, "setPKeyAuthStatus:true", null);

        try {
            // For context abc and version 1.0 the header reads PKeyAuth
            // Context="abc",Version="1.0". It is sent under Authorization in a task with tag 10
            // posted to the WebView.
            String headerValue = "PKeyAuth Context=\"" + challenge.context
                    + "\",Version=\"" + challenge.version + "\"";
            AppConfig.INSTANCE.getClass();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", headerValue);
            webview.post(new TaggedRunnable(this, challenge, headers, 10));
            return;
        } catch (AuthException e) {
            // On AuthException, the host instead gets result code 2005 with the exception stored
            // as an extra.
            Intent data = new Intent();
            data.putExtra("com.microsoft.aad.adal:AuthenticationException", e);
            host.sendResult(2005, data);
        }
    }
}
