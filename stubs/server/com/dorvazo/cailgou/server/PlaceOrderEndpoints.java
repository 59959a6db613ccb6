package com.dorvazo.cailgou.server;

/**
 * The stub backend's endpoints for the orders that the sales manager places (stubs/server): a
 * customer's order for a merchant and the retail order with the cashier PC's socket. Creating the
 * order, its price trial and its payment are CartEndpoints' commonOrderCreate, selectCatAndClear and
 * payAgain.
 */
class PlaceOrderEndpoints {

    static void register(StubServer server) {
        Store store = server.store;
        customer(server, store);
        retail(server, store);
    }

    // ---- a customer's order: the buyer's default address and last order

    private static void customer(StubServer server, Store store) {
    }

    // ---- the retail order and the cashier PC's socket

    private static void retail(StubServer server, Store store) {
        // A retail order (ordType 30, no buyer) is created, paid again and polled by CartEndpoints; the
        // cashier PC's push on the shop's socket is CashierSocket, which StubServer starts.
    }
}
