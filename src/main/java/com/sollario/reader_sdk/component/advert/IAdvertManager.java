package com.sollario.reader_sdk.component.advert;

/**
 * Places adverts in the reader.
 */
public interface IAdvertManager {
}
