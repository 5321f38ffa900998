/*
 * A process-wide registry of topology-based products, keyed by each product's tag. getSingleton
 * creates the single instance on first use and hands it to SingletonManager. register keeps only
 * the first product seen for each tag, and findProduct, getProducts and getRegisteredCount all
 * read that same list.
 */
package candle.fw.pres.adapters.topo;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.ibm.ps.reuse.coll.RuTaggedList;
import com.ibm.ps.reuse.ras.RuRasUtil;

import java.util.Iterator;

/**
 * This class is a singleton for keeping track of registered topology based products.
 */
public class TopologyManager
{

  private TopologyManager()
  {
  }

  /**
   * Created and passed to SingletonManager on the first call; later calls return the same instance
   * while singleton_ is set.
   */
  public final static TopologyManager getSingleton()
  {
    if (singleton_ == null)
    {
      singleton_ = new TopologyManager();
      SingletonManager.add(singleton_);
    }
    return singleton_;
  }

  /**
   * Returns true only when the tag is new. For example, registering product A with tag x returns
   * true; registering B with tag x then returns false, B is not added, and findProduct("x") still
   * returns A.
   */
  public final boolean register(TopologyBasedProduct product)
  {
    Function function = unit.entry(entryOf.Public, "register");
    boolean firstOfTag = false;
    if (list_.findProduct(product.getTag()) == null)
    {
      firstOfTag = true;
      list_.add(product);
    }
    return function.exitFunction(firstOfTag);
  }

  public final TopologyBasedProduct findProduct(String tag)
  {
    Function function = unit.entry(entryOf.Public, "findProduct");
    // Returns null when no registered product has that tag.
    return (TopologyBasedProduct) function.exitFunction(list_.findProduct(tag));
  }

  public final Iterator getProducts()
  {
    return list_.iterator();
  }

  public final int getRegisteredCount()
  {
    return list_.size();
  }

  // --------------------------------------------------------------------
  // PRIVATE
  // --------------------------------------------------------------------

  private class ProductList extends RuTaggedList
  {
    private TopologyBasedProduct findProduct(String tag)
    {
      return (TopologyBasedProduct) find(tag);
    }
  }

  private final ProductList list_ = new ProductList();

  private static final Unit unit = new Unit(RuRasUtil.classOf(TopologyManager.class),
                                            RuRasUtil.packageOf(TopologyManager.class),
                                            "1.3");
  // singleton
  private static TopologyManager singleton_ = null;
}
