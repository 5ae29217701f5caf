/*
 * Checks the stock report: the gym's stockable products are listed with unit, prices and the
 * quantity left after purchases less sales. Bills for another org are not counted.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.stockReport;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.inventory.ShopScreens;
import com.talvaza.olympia.R;

import org.junit.Test;

public class StockReportActivityTest extends ShopScreens {

    @Test
    public void showsTheStockOfTheGymsStockableProductsAfterItsPurchasesAndSales() throws Exception {
        String drinks = category("Drinks");
        // true marks the product stockable. The selling price comes before the purchase price, as
        // the row shows.
        String water = product(drinks, "Water", true, 20, 10);
        // This product is not stockable, so it gets no row.
        product(drinks, "Towel", false, 150, 100);
        bill("in", "Supplier", water, 10, 10);
        // 10 bought less 3 sold leaves 7.
        bill("out", "Anita Rao", water, 3, 20);
        // A purchase of 5 recorded for org 2 must not change the stock, which stays 7.
        server.update("INSERT INTO pos_entry (gym_id, org_id, bill_type, entry_date, c_name, total) VALUES (1, 2, 'in', CURRENT_DATE, 'East', 50)");
        server.update("INSERT INTO pos_item (pos_id, product_id, name, price, qty) VALUES ((SELECT MAX(id) FROM pos_entry), ?, 'Water', 10, 5)", water);
        StockReportActivity report = start(StockReportActivity.class, tapDrawer(dashboard(), R.id.nav_stock_report));
        // Waits for exactly one row.
        RecyclerView rows = rowsOf(report, R.id.rv_stock, 1);
        assertEquals("Water | Unit: Piece  Purchase: Rs 10  Selling: Rs 20 | Stock: 7", text(rows, 0, R.id.tv_stockName) + " | "
                + text(rows, 0, R.id.tv_stockDetail) + " | " + text(rows, 0, R.id.tv_stockValue));
    }
}
