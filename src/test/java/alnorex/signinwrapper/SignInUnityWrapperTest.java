/*
 * Tests the Google Sign-In wrapper by playing both Unity and Google's sign-in screen. authorize
 * leads to SignInActivity, which asks for the sign-in screen with request code 9001. The test
 * answers that request with a status and, on success, an account, then checks the single callback
 * that follows. signOut is checked against the account stored as last signed in.
 */
package alnorex.signinwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import alnorex.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInUnityWrapperTest {
    private static final String CLIENT_ID = "client-id.apps.example";

    private UnityHost host;

    @Before
    public void setUp() {
        host = new UnityHost();
    }

    /** A signed-in account as Google's sign-in screen returns it, written field by field. */
    static GoogleSignInAccount account(String serverAuthCode) {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader reserves room for the object's length, which finishObjectHeader fills
        // in once every field is written.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 3);
        SafeParcelWriter.writeString(parcel, 2, "1234", false);
        SafeParcelWriter.writeString(parcel, 4, "player@example.com", false);
        // The account carries the given code as its server auth code, which the success test
        // expects back unchanged.
        SafeParcelWriter.writeString(parcel, 7, serverAuthCode, false);
        SafeParcelWriter.writeLong(parcel, 8, Long.MAX_VALUE / 1000);
        SafeParcelWriter.writeString(parcel, 9, "1234", false);
        SafeParcelWriter.writeTypedList(parcel, 10, Collections.emptyList(), false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // The read position must go back to 0, or the creator would start reading at the end of
        // the written data.
        parcel.setDataPosition(0);
        return GoogleSignInAccount.CREATOR.createFromParcel(parcel);
    }

    /** Authorizes as Unity does, then answers the sign-in intent as Google's screen would. */
    private Activity signIn(Intent answer) {
        new SignInUnityWrapper().authorize(host.callback(SignInWrapperCallback.class), CLIENT_ID, new String[] {"email"});
        Activity activity = host.startNext(SignInActivity.class).get();
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The wrapper's activity must ask with request code 9001; any other code fails every test
        // that uses this helper.
        assertEquals(9001, request.requestCode);
        // Even the cancel and no-answer cases are sent with RESULT_OK, so the outcome these tests
        // check comes from the answer's extras, not from the result code.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        // The activity must finish after any answer, including a null one.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void signInReportsTheAccountsServerAuthCode() {
        // The status and the account travel as the googleSignInStatus and googleSignInAccount
        // extras of the answer.
        signIn(new Intent().putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
                .putExtra("googleSignInAccount", account("auth-code-1")));

        assertEquals(List.of("OnSuccessAuth[auth-code-1]"), host.calls);
    }

    @Test
    public void backingOutIsReportedAsCanceled() {
        signIn(new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));

        assertEquals(List.of("OnCanceled[]"), host.calls);
    }

    @Test
    public void noAnswerIsReportedAsAnError() {
        // With no answer intent there is neither a status nor an account.
        signIn(null);

        assertEquals(1, host.calls.size());
        // Only the start of the error is pinned, code 8 and the message label; the rest of the
        // text is left open.
        assertTrue(host.calls.get(0), host.calls.get(0).startsWith("OnError[Code: 8. Message: "));
    }

    @Test
    public void signOutRemovesTheAccountAndEnds() {
        // Saving through Storage makes getLastSignedInAccount return this account, so there is
        // something for signOut to remove.
        Storage.getInstance(host.activity).saveDefaultGoogleSignInAccount(account("old"), GoogleSignInOptions.DEFAULT_SIGN_IN);
        assertNotNull(GoogleSignIn.getLastSignedInAccount(host.activity));

        new SignInUnityWrapper().signOut(CLIENT_ID);
        // signOut only starts SignInActivity; once the host has built it, the account is gone and
        // the activity is finishing.
        Activity activity = host.startNext(SignInActivity.class).get();

        assertNull(GoogleSignIn.getLastSignedInAccount(host.activity));
        assertTrue(activity.isFinishing());
    }
}
