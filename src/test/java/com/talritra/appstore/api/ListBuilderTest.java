package com.talritra.appstore.api;

import static org.junit.Assert.assertEquals;

import com.talritra.appstore.bean.Bill;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListBuilderTest {

    /** This month's bills leave out a bill of the same month a year before. */
    @Test
    public void todayBillsKeepOnlyThisMonthOfThisYear() {
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        ArrayList<Bill> bills = new ArrayList<>();
        for (long time : new long[]{System.currentTimeMillis() / 1000, lastYear.getTimeInMillis() / 1000}) {
            Bill bill = new Bill();
            bill.setCreateTime(time);
            bills.add(bill);
        }
        assertEquals(1, ListBuilder.todayBills(bills, -1).size());
    }
}
