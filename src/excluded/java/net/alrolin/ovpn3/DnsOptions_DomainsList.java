/*
 * Presents a native list of DnsDomain entries as a java.util List, so Java code can index, add,
 * remove and resize it while the elements stay in native memory. Each public list method forwards
 * to a private do* helper or straight to ovpncliJNI, passing the native pointer swigCPtr together
 * with this. The object may or may not own that native memory: delete and finalize free it only
 * while swigCMemOwn is set, and swigRelease hands both the pointer and its ownership to the
 * caller. RandomAccess marks indexed access as cheap for generic algorithms.
 */
package net.alrolin.ovpn3;

import java.util.AbstractList;
import java.util.RandomAccess;

public class DnsOptions_DomainsList extends AbstractList<DnsDomain> implements RandomAccess {
  /**
   * Address of the native list; it becomes zero once deleted or released, and getCPtr also reports
   * zero for a null list.
   */
  private transient long swigCPtr;
  /**
   * True while this object must free the native list; delete clears it before freeing, so a second
   * delete frees nothing.
   */
  protected transient boolean swigCMemOwn;

  public DnsOptions_DomainsList(Iterable<DnsDomain> pElements) {
    this();
    for (DnsDomain e : pElements)
      add(e);
  }

  public DnsOptions_DomainsList(DnsDomain[] pElements) {
    this();
    // Reserving the array length up front lets the adds that follow fill the list without repeated
    // growth.
    reserve(pElements.length);
    for (DnsDomain e : pElements)
      add(e);
  }

  /**
   * Wraps an existing native pointer; with cMemoryOwn false the caller stays responsible for
   * freeing it.
   */
  public DnsOptions_DomainsList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DnsOptions_DomainsList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public static long swigRelease(DnsOptions_DomainsList obj) {
    long ptr = 0;
    if (obj != null) {
      // A list that does not own its native memory has no ownership to hand on.
      if (!obj.swigCMemOwn)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      // Ownership is cleared first, so the delete below only zeroes swigCPtr and leaves the native
      // list alive for whoever receives ptr.
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ovpncliJNI.delete_DnsOptions_DomainsList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void doAdd(int pIndex, DnsDomain pElement) {
    ovpncliJNI.DnsOptions_DomainsList_doAdd__SWIG_1(swigCPtr, this, pIndex, DnsDomain.getCPtr(pElement), pElement);
  }

  private void doAdd(DnsDomain pElement) {
    ovpncliJNI.DnsOptions_DomainsList_doAdd__SWIG_0(swigCPtr, this, DnsDomain.getCPtr(pElement), pElement);
  }

  private int doCapacity() {
    return ovpncliJNI.DnsOptions_DomainsList_doCapacity(swigCPtr, this);
  }

  private DnsDomain doGet(int pIndex) {
    // Ownership false: the returned DnsDomain does not free its native object, which stays with
    // this list.
    return new DnsDomain(ovpncliJNI.DnsOptions_DomainsList_doGet(swigCPtr, this, pIndex), false);
  }

  private DnsDomain doRemove(int pIndex) {
    // Ownership true: the removed element comes back as an object whose wrapper frees it.
    return new DnsDomain(ovpncliJNI.DnsOptions_DomainsList_doRemove(swigCPtr, this, pIndex), true);
  }

  private void doRemoveRange(int pFromIndex, int pToIndex) {
    ovpncliJNI.DnsOptions_DomainsList_doRemoveRange(swigCPtr, this, pFromIndex, pToIndex);
  }

  private void doReserve(int pCapacity) {
    ovpncliJNI.DnsOptions_DomainsList_doReserve(swigCPtr, this, pCapacity);
  }

  private DnsDomain doSet(int pIndex, DnsDomain pElement) {
    // Returns the previous element at pIndex as an owned object, as List.set requires.
    return new DnsDomain(ovpncliJNI.DnsOptions_DomainsList_doSet(swigCPtr, this, pIndex, DnsDomain.getCPtr(pElement), pElement), true);
  }

  private int doSize() {
    return ovpncliJNI.DnsOptions_DomainsList_doSize(swigCPtr, this);
  }

  public DnsOptions_DomainsList() {
    // Creates an empty native list that this object owns.
    this(ovpncliJNI.new_DnsOptions_DomainsList__SWIG_0(), true);
  }

  public DnsOptions_DomainsList(DnsOptions_DomainsList pOther) {
    this(ovpncliJNI.new_DnsOptions_DomainsList__SWIG_1(DnsOptions_DomainsList.getCPtr(pOther), pOther), true);
  }

  public DnsOptions_DomainsList(int pCount, DnsDomain pValue) {
    this(ovpncliJNI.new_DnsOptions_DomainsList__SWIG_2(pCount, DnsDomain.getCPtr(pValue), pValue), true);
  }

  public boolean add(DnsDomain pElement) {
    // Bumping modCount makes AbstractList iterators already in progress fail fast after this
    // structural change.
    modCount++;
    doAdd(pElement);
    return true;
  }

  public int capacity() {
    return doCapacity();
  }

  public void clear() {
    ovpncliJNI.DnsOptions_DomainsList_clear(swigCPtr, this);
  }

  public boolean isEmpty() {
    return ovpncliJNI.DnsOptions_DomainsList_isEmpty(swigCPtr, this);
  }

  public DnsDomain remove(int pIndex) {
    modCount++;
    return doRemove(pIndex);
  }

  public void removeRange(int pFromIndex, int pToIndex) {
    modCount++;
    doRemoveRange(pFromIndex, pToIndex);
  }

  public void reserve(int pCapacity) {
    doReserve(pCapacity);
  }

  public int size() {
    return doSize();
  }

  public DnsDomain get(int pIndex) {
    return doGet(pIndex);
  }

  public DnsDomain set(int pIndex, DnsDomain pElement) {
    return doSet(pIndex, pElement);
  }

  public void add(int pIndex, DnsDomain pElement) {
    modCount++;
    doAdd(pIndex, pElement);
  }

}
