package com.tortafen.service;

// Handed to the navigation engine with a route request; the app calls nothing on it.
interface RoutePlanCallBack {
}
