/*
 * Builds per-turn buy quotes for the three market locations from the fixed catalog, with no
 * mutable random state. generate picks the products that the current location and reputation
 * unlock. quoteFor prices each one by chaining permille multipliers (economy phase, product cycle,
 * noise, active event) over the base price, then clamps the price and draws a stock count. Every
 * draw goes through CampaignStableRandom, keyed by seed, turn and a product-specific string, so
 * the same inputs always give the same quote. bidPrice turns a quote into the resale price.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import com.quarania.fingerttest.fragments.startfromscratch.game.GameLocation;
import com.quarania.fingerttest.fragments.startfromscratch.game.MoneyMath;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignMarketQuote;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;

import java.util.ArrayList;
import java.util.List;

/** 纯确定性的商品报价生成器；调用方可查询未来回合，但不会改写 RNG 流。 */
public final class CampaignMarketGenerator {
  public List<CampaignMarketQuote> generate(LongCampaignState state) {
    // Passes no reference, so each quote's reference price equals its own price.
    return generate(state, null);
  }

  /** 传入参考状态时，另按参考状态及其回合计算同一商品的参考价。 */
  public List<CampaignMarketQuote> generate(LongCampaignState state, LongCampaignState discountReference) {
    List<CampaignMarketQuote> quotes = new ArrayList<>();
    // A null state or a non-market location yields an empty, mutable list rather than null.
    if (state == null
        || !isMarketLocation(state.getCurrentLocationId())) {
      return quotes;
    }
    for (CampaignProductDefinition product : CampaignProductCatalog.forLocation(
        state.getCurrentLocationId(), state.getReputation())) {
      CampaignMarketQuote quote = quoteFor(state, product, state.getTurn());
      long sourcePrice = quote.getPrice();
      // The product list still comes from the current state's location and reputation; only the
      // seed, turn and active event are taken from the reference.
      if (discountReference != null) {
        sourcePrice = quoteFor(discountReference, product, discountReference.getTurn()).getPrice();
      }
      quotes.add(new CampaignMarketQuote(quote.getProductId(), quote.getLocationId(),
          quote.getTurn(), quote.getPrice(), sourcePrice, quote.getAvailableCount()));
    }
    return quotes;
  }

  public CampaignMarketQuote quoteFor(LongCampaignState state, CampaignProductDefinition product,
      int turn) {
    int economyFactor = LongCampaignRules.economyFactorPermille(
        LongCampaignRules.economyPhase(state.getSeed(), turn));
    int cycleFactor = cycleFactor(state.getSeed(), turn, product);
    int noiseRange = product.getVolatilityPermille();
    // bounded returns 0..2r, so noise spans 1000−r..1000+r; station_water with volatility 180 gets
    // 820..1180.
    int noise = 1000 + CampaignStableRandom.bounded(state.getSeed(), turn,
        "price_noise:" + product.getId(), noiseRange * 2 + 1) - noiseRange;
    // The event is read from state as given, not from the requested turn, so querying a future
    // turn still applies the current event.
    int eventFactor = eventFactor(state, product);
    long rawPrice = product.getBasePrice();
    rawPrice = scale(rawPrice, economyFactor);
    rawPrice = scale(rawPrice, cycleFactor);
    rawPrice = scale(rawPrice, noise);
    rawPrice = scale(rawPrice, eventFactor);
    // The result is clamped to max(2, base/5)..base×5: base 3 gives 2..15, and base 80000 gives
    // 16000..400000.
    long floor = Math.max(2L, product.getBasePrice() / 5L);
    long ceiling = Math.min(MoneyMath.saturatingMultiply(product.getBasePrice(), 5L), rawPrice);
    long price = Math.max(floor, ceiling);
    // The stock factor is 600..1400 permille, so a base stock of 160 gives about 96..224, and
    // never less than 1.
    int stockFactor = 600 + CampaignStableRandom.bounded(state.getSeed(), turn,
        "stock:" + product.getId(), 801);
    long stock = Math.max(1L, scale(product.getBaseStock(), stockFactor));
    return new CampaignMarketQuote(product.getId(), product.getLocationId(), turn, price, stock);
  }

  /** 当前固定“低于报价 5%”的回收规则；回收价始终低于报价。 */
  public long bidPrice(CampaignMarketQuote quote) {
    if (quote == null) {
      return 0L;
    }
    // A price of 2 yields 1 because the result is capped at price − 1; larger prices get about 95%
    // of the quote.
    if (quote.getPrice() <= 1L) {
      return 1L;
    }
    long discounted = Math.max(1L,
        MoneyMath.multiplyDivideNonNegative(quote.getPrice(), 950L, 1000L));
    return Math.min(quote.getPrice() - 1L, discounted);
  }

  public boolean isMarketLocation(String locationId) {
    return GameLocation.TRAIN_STATION.getId().equals(locationId)
        || GameLocation.TEMPLE.getId().equals(locationId)
        || GameLocation.EXCHANGE.getId().equals(locationId);
  }

  private int cycleFactor(long seed, int turn, CampaignProductDefinition product) {
    // The period (24..72) and the offset are drawn with turn 0, so each product keeps one fixed
    // cycle per seed.
    int period = 24 + CampaignStableRandom.bounded(seed, 0L,
        "cycle_period:" + product.getId(), 49);
    int offset = CampaignStableRandom.bounded(seed, 0L,
        "cycle_offset:" + product.getId(), period);
    int phase = Math.floorMod(turn + offset, period);
    int rise = Math.max(1, period / 2);
    // Rises linearly from 900 at phase 0 to 1100 at phase rise, then falls back; with period 24,
    // phases 6 and 18 both give 1000.
    if (phase <= rise) {
      return 1000 - 100 + (phase * 200 / rise);
    }
    return 1100 - ((phase - rise) * 200 / Math.max(1, period - rise));
  }

  private int eventFactor(LongCampaignState state, CampaignProductDefinition product) {
    CampaignEventDefinition event = CampaignEventCatalog.find(state.getActiveEventId());
    // Neutral 1000 unless the event exists, still has turns left and covers this product's
    // category.
    if (event != null && state.getActiveEventTurnsRemaining() > 0
        && event.affects(product.getCategoryId())) {
      return event.getPriceFactorPermille();
    }
    return 1000;
  }

  private long scale(long value, int permille) {
    // A zero or negative factor is treated as 1 permille before scaling.
    return MoneyMath.multiplyDivideNonNegative(value, Math.max(1, permille), 1000L);
  }
}
