/*
 * Checks the profit and loss report: each traded product shows what was bought and sold. Profit is
 * taken as quantity sold times selling price minus purchase price, whatever the bills' prices
 * were, and the total is the sum of those profits.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.stockpl;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.olympia.R;

import org.junit.Test;

public class StockPLReportTest extends ShopScreens {

    @Test
    public void showsWhatEachProductBoughtAndSoldAndTheProfitAtItsPurchasePrice() throws Exception {
        String drinks = category("Drinks");
        String water = product(drinks, "Water", true, 20, 10);
        String towel = product(drinks, "Towel", false, 150, 100);
        // This product is never bought or sold, so it gets no row; only two rows appear.
        product(drinks, "Shaker", true, 300, 200);
        bill("in", "Supplier", water, 10, 10);
        bill("in", "Supplier", water, 10, 12);
        // Two purchases of 10 at 10 and 12 cost 220, and 5 sold at 20 bring 100. The profit is 5 ×
        // (20 − 10) = 50.
        bill("out", "Anita Rao", water, 5, 20);
        // 2 sold at 150 against a purchase price of 100 give 2 × 50 = 100, though none was bought.
        bill("out", "Anita Rao", towel, 2, 150);
        StockPLReport report = start(StockPLReport.class, tapDrawer(dashboard(), R.id.nav_pl_report));
        RecyclerView rows = rowsOf(report, R.id.rv_stock, 2);
        assertEquals("Towel | Bought 0 for Rs 0, Sold 2 for Rs 300 | P/L Rs 100.0", line(rows, 0, R.id.tv_stockName) + " | "
                + line(rows, 0, R.id.tv_stockDetail) + " | " + line(rows, 0, R.id.tv_stockValue));
        assertEquals("Water | Bought 20 for Rs 220, Sold 5 for Rs 100 | P/L Rs 50.0", line(rows, 1, R.id.tv_stockName) + " | "
                + line(rows, 1, R.id.tv_stockDetail) + " | " + line(rows, 1, R.id.tv_stockValue));
        // 100 + 50 = 150.
        assertEquals("Total P/L: Rs 150.0", text(report.findViewById(R.id.tv_total)));
    }

    @Test
    public void theProfitOfGoodsBoughtAtTheirSellingPriceIsTakenAtTheirPurchasePrice() throws Exception {
        String juice = product(category("Drinks"), "Juice", true, 40, 25);
        bill("in", "Supplier", juice, 10, 40); // the purchase cart prices its lines at the selling price
        bill("out", "Anita Rao", juice, 3, 40);
        StockPLReport report = start(StockPLReport.class, tapDrawer(dashboard(), R.id.nav_pl_report));
        // The bought lines are priced at 40, but the profit is still 3 × (40 − 25) = 45.
        assertEquals("P/L Rs 45.0", line(rowsOf(report, R.id.rv_stock, 1), 0, R.id.tv_stockValue));
    }
}
