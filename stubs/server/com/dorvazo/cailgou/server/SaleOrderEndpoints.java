package com.dorvazo.cailgou.server;

import static com.dorvazo.cailgou.server.StubServer.fail;
import static com.dorvazo.cailgou.server.StubServer.ok;

/**
 * The stub backend's endpoints for the sales manager's orders (stubs/server): moving a sold order
 * along (review, warehouse, departure, delivery, drop) with the manager's remark, editing an order
 * under review against the stock, and reviewing the return orders. The lists and details are the
 * order paths of BuyerEndpoints, which answer each role with its own orders.
 */
class SaleOrderEndpoints {

    static void register(StubServer server) {
        Store store = server.store;
        flow(server, store);
        edit(server, store);
        returns(server, store);
    }

    // ---- review, warehouse, departure, delivery, drop and the remark

    private static void flow(StubServer server, Store store) {
    }

    // ---- editing an order under review

    private static void edit(StubServer server, Store store) {
    }

    // ---- return orders: details and review

    private static void returns(StubServer server, Store store) {
    }
}
