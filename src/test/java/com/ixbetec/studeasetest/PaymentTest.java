/*
 * Robolectric tests of the parent's fee screens for P1000001 (Feepaymentchecking, MessfeeActicity
 * and FeePaymentActivity) through to WebViewActivity and the stub payment gateway. The helpers
 * read the fee cards a screen built, tick their select controls, answer the amount confirmation
 * and follow to the payment page, whose intent extras are checked against the order row the
 * backend stored. gatewayPage and goBackFromGateway replay the page's form post to the gateway and
 * pass the address it redirects to into the page's WebViewClient, so the toast and the finishing
 * of the page can be checked.
 */
package com.ixbetec.studeasetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import schoolstub.PaymentHandlers;

public class PaymentTest extends AppTestBase {

    /** The fee cards a payment screen built, in the order of the rows. */
    private static List<ViewGroup> cards(Activity screen) {
        ViewGroup layout = screen.findViewById(R.id.my_layout1);
        List<ViewGroup> cards = new ArrayList<>();
        // The visibility check sits in the loop condition, so a hidden layout yields an empty list
        // whatever children it still holds.
        for (int i = 0; layout.getVisibility() == View.VISIBLE && i < layout.getChildCount(); i++) cards.add((ViewGroup) layout.getChildAt(i));
        return cards;
    }

    private static String text(ViewGroup card) {
        // The card's label is the first child of its first child; the select control is read
        // elsewhere as the card's second child.
        return ((TextView) ((ViewGroup) card.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /** Answers the confirmation dialog with Confirm, after checking what it asks. */
    private static void confirm(String message) {
        // Only the latest dialog is checked, so this must run right after the click that opens the
        // confirmation.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** From the dashboard to Fee Payment. */
    private static Feepaymentchecking feeScreen() {
        MnAc home = home(MnAc.class, "P1000001", "parent123");
        home.findViewById(R.id.rlFeePayment).performClick();
        return follow(home, Feepaymentchecking.class);
    }

    /** Ticks the second-term tuition fee and November, and pays them. */
    private static WebViewActivity payTuitionAndNovember(Feepaymentchecking fees) {
        List<ViewGroup> cards = cards(fees);
        // Cards 1 and 3 are the second tuition term, 17200.00, and November, whose 1500 brings the
        // total to 17200 + 1500 = 18700.
        cards.get(1).getChildAt(1).performClick();
        cards.get(3).getChildAt(1).performClick();
        fees.findViewById(R.id.b2).performClick();
        confirm("Payment amount is 18700.0");
        return follow(fees, WebViewActivity.class);
    }

    /** What the payment page's WebView gets from the gateway for the order it posts. */
    private static String gatewayPage(WebViewActivity page) throws Exception {
        StringBuilder order = new StringBuilder();
        for (String field : WebViewActivity.ORDER_FIELDS) {
            // The fields go in the fixed ORDER_FIELDS order, joined with &, and each value is
            // URL-encoded as UTF-8, the same form body the page posts.
            order.append(order.length() == 0 ? "" : "&").append(field).append('=').append(URLEncoder.encode(page.getIntent().getStringExtra(field), "UTF-8"));
        }
        HttpURLConnection con = (HttpURLConnection) new URL(WebViewActivity.GATEWAY_URL).openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        con.getOutputStream().write(order.toString().getBytes("UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = con.getInputStream()) {
            // The reply is read one byte at a time until read() returns -1, then decoded as UTF-8
            // as a whole, so multi-byte characters are not split.
            for (int c; (c = in.read()) >= 0; ) out.write(c);
        }
        return out.toString("UTF-8");
    }

    /** Lets the page's WebView go where the gateway sends it; answers whether the page took the address over. */
    private static boolean goBackFromGateway(WebViewActivity page) throws Exception {
        String html = gatewayPage(page);
        // The redirect address runs from just after "url=" to the next double quote; the &amp;
        // entities are turned back into & before use.
        int start = html.indexOf("url=") + 4;
        String back = html.substring(start, html.indexOf('"', start)).replace("&amp;", "&");
        // The result is true when the page's WebViewClient takes the address over instead of
        // letting the WebView load it.
        return shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, back);
    }

    @Test
    public void feePaymentSendsTheTickedRowsToThePaymentPage() {
        Feepaymentchecking fees = feeScreen();
        List<ViewGroup> cards = cards(fees);
        // year 2026-2027: two tuition terms and three months; its mess-fee rows are not this screen's
        assertEquals(5, cards.size());
        assertTrue(text(cards.get(0)).startsWith("\nTUITION FEE\n"));
        assertTrue(text(cards.get(0)).contains("Status                          : PAID"));
        // A paid row's select control is GONE, so it cannot be ticked.
        assertEquals(View.GONE, cards.get(0).getChildAt(1).getVisibility());
        assertTrue(text(cards.get(1)).contains("Total Paying Amount : 17200.00"));
        assertTrue(text(cards.get(3)).startsWith("\nNOVEMBER FEE-2020\n"));

        WebViewActivity page = payTuitionAndNovember(fees);
        assertEquals("Total Fees : 18700.00", ((Button) fees.findViewById(R.id.b3)).getText().toString());
        Intent order = page.getIntent();
        assertEquals("18700.00", order.getStringExtra("amount"));
        assertEquals("INR", order.getStringExtra("currency"));
        JsonObject stored = backend.row("orders", "Orderid", order.getStringExtra("order_id"));
        // Both ticked rows end up in one order: their ledger ids joined with ", ", the same term
        // id twice, and the 200.0 fine stored with it.
        assertEquals("80012, 80014", stored.get("StudentledgerMonthId").getAsString());
        assertEquals("4, 4", stored.get("Termid").getAsString());
        assertEquals("200.0", stored.get("Fine").getAsString());
    }

    @Test
    public void transportFeesAreFoldedIntoTheCardOfTheirTerm() {
        // Setting UserCount to "5" for P1000002 is what this test relies on before opening that
        // parent's fee screen.
        backend.row("users", "userName", "P1000002").addProperty("UserCount", "5");
        MnAc home = home(MnAc.class, "P1000002", "welcome1");
        home.findViewById(R.id.rlFeePayment).performClick();
        ViewGroup card = cards(follow(home, Feepaymentchecking.class)).get(0);
        assertTrue(text(card).startsWith("\nTUITION FEE\nTRANSPORT FEE\n"));
        // The folded card shows the summed 22000.00 as its fee amount.
        assertTrue(text(card).contains("Fee Amount                : 22000.00"));
    }

    @Test
    public void messFeePaymentPaysTheCardsBalance() {
        MnAc home = home(MnAc.class, "P1000001", "parent123");
        home.findViewById(R.id.tvmFeePayment).performClick();
        MessfeeActicity mess = follow(home, MessfeeActicity.class);
        List<ViewGroup> cards = cards(mess);
        // only the two mess-fee rows of 2026-2027; the first is settled and has no Pay button
        assertEquals(2, cards.size());
        assertTrue(text(cards.get(1)).startsWith("\nMESS FEE\n"));
        // The amount offered is the card's 2300.0 balance, and the order records term 4.
        assertTrue(text(cards.get(1)).contains("Total Paying Amount :  2300.0"));
        assertEquals(View.GONE, cards.get(0).getChildAt(1).getVisibility());

        cards.get(1).getChildAt(1).performClick();
        confirm("Payment amount is 2300.0");
        Intent order = follow(mess, WebViewActivity.class).getIntent();
        assertEquals("2300.00", order.getStringExtra("amount"));
        assertEquals("4", backend.row("orders", "Orderid", order.getStringExtra("order_id")).get("Termid").getAsString());
    }

    @Test
    public void paymentPageShowsTheGatewaysOutcomeAndCloses() throws Exception {
        WebViewActivity page = payTuitionAndNovember(feeScreen());
        // The first return from the gateway reports a cancelled payment and closes the page.
        assertTrue(goBackFromGateway(page));
        assertEquals("Transaction Cancelled!", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // nothing was charged: the rows are as they were
        assertEquals("Aborted", backend.row("orders", "Orderid", page.getIntent().getStringExtra("order_id")).get("status").getAsString());
        assertEquals("0", backend.row("fees", "StudentMonthRegId", "80012").get("AmtPaid").getAsString());

        // After the stub marks the same order paid, a page opened with the same intent reports
        // success and closes.
        PaymentHandlers.markPaid(backend, Integer.parseInt(page.getIntent().getStringExtra("order_id")));
        WebViewActivity again = open(WebViewActivity.class, page.getIntent());
        assertTrue(goBackFromGateway(again));
        assertEquals("Transaction Successful!", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    @Test
    public void proceedNeedsATickedRowWhoseAmountIsStillDue() {
        Feepaymentchecking fees = feeScreen();
        Button proceed = fees.findViewById(R.id.b2);
        // Proceed starts disabled and follows the ticks: ticking December (card 4, 1500) enables
        // it and sets the total, and unticking brings both back.
        assertFalse(proceed.isEnabled());
        View select = cards(fees).get(4).getChildAt(1);
        select.performClick();
        assertTrue(proceed.isEnabled());
        assertEquals("Total Fees : 1500.00", ((Button) fees.findViewById(R.id.b3)).getText().toString());
        select.performClick();
        assertFalse(proceed.isEnabled());
        assertEquals("Total Fees : 0.00", ((Button) fees.findViewById(R.id.b3)).getText().toString());

        // December is paid at the school's office while the screen is open: the school refuses the stale amount
        select.performClick();
        // The fee row is marked paid after the tick, so the screen still asks to confirm 1500.0
        // but the backend refuses. No page is started and no order is stored.
        backend.row("fees", "StudentMonthRegId", "80015").addProperty("AmtPaid", "1500");
        proceed.performClick();
        confirm("Payment amount is 1500.0");
        assertEquals("Something went wrong. Try again later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(fees).getNextStartedActivity());
        assertEquals(0, backend.table("orders").size());

        // December still ticked, then another year: nothing of the first year stays picked
        Spinner years = fees.findViewById(R.id.spinnerAcademicYears);
        touch(years);
        pick(years, 1);
        // Changing the year clears the earlier ticks: the total returns to 0.00 and proceed is
        // disabled.
        assertEquals("Total Fees : 0.00", ((Button) fees.findViewById(R.id.b3)).getText().toString());
        assertFalse(proceed.isEnabled());
    }

    @Test
    public void aYearWithoutMessFeeRowsShowsNoCards() {
        MnAc home = home(MnAc.class, "P1000001", "parent123");
        home.findViewById(R.id.tvmFeePayment).performClick();
        MessfeeActicity mess = follow(home, MessfeeActicity.class);
        Spinner years = mess.findViewById(R.id.spinnerAcademicYears);
        // Down and event times use the current uptime for the single ACTION_UP event; lifting the
        // finger fills the year list, which then holds 2 years.
        long now = SystemClock.uptimeMillis();
        years.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(2, years.getCount());
        years.setSelection(1);
        idle();
        assertEquals("2025-2026", years.getSelectedItem().toString().trim());
        // 2025-2026 has no mess rows, so the layout is hidden and cards() returns none.
        assertTrue(cards(mess).isEmpty());
    }

    @Test
    public void olderFeeScreenLoadsTheSameYearAndKeepsOnlyBareMonthRows() {
        home(MnAc.class, "P1000001", "parent123");
        FeePaymentActivity older = open(FeePaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeePaymentActivity.class));
        // The older screen opens on the same year as the newer one, but with no cards, because no
        // row there has a bare month name.
        assertEquals("2026-2027", ((Spinner) older.findViewById(R.id.spinnerAcademicYears)).getSelectedItem().toString().trim());
        assertTrue(cards(older).isEmpty());
        // Renaming row 80015's Feedetails to DECEMBER makes it the one card, and paying it sends
        // 1500.00 to the payment page.
        backend.row("fees", "StudentMonthRegId", "80015").addProperty("Feedetails", "DECEMBER");
        older = open(FeePaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeePaymentActivity.class));
        assertEquals(1, cards(older).size());
        assertTrue(text(cards(older).get(0)).contains("Total Paying Amount : 1500.0"));
        cards(older).get(0).getChildAt(1).performClick();
        confirm("Payment amount is 1500.0");
        assertEquals("1500.00", follow(older, WebViewActivity.class).getIntent().getStringExtra("amount"));
        // Once row 80014 is labelled TRANSPORT FEE, it is folded into the DECEMBER card, which
        // then opens with both labels.
        backend.row("fees", "StudentMonthRegId", "80014").addProperty("Feedetails", "TRANSPORT FEE");
        older = open(FeePaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeePaymentActivity.class));
        assertTrue(text(cards(older).get(0)).startsWith("\nDECEMBER\nTRANSPORT FEE\n"));
    }
}
