/*
 * Buffers a fixed-size image and feeds it to AWT image consumers, while subclasses supply the
 * pixel store and the sendPixelsTo that replays the whole buffer. The first consumer added is
 * attached live and receives regions as they are drawn. Later ones wait in a pending list until
 * flush, or get the finished buffer at once. flush completes the live consumers, replays the
 * buffer to the pending ones and wakes threads waiting on this object, while abort sends an error
 * to both lists.
 */
package app.animation;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

public abstract class BufferedImageProducer implements PixelSink, ImageProducer {
   public boolean aborted = false;
   public boolean paused = false;
   public boolean initialized = false;
   public boolean started = false;
   public boolean suspended = false;
   public boolean finished = false;
   public boolean active = false;
   public ColorModel colorModel;
   public Hashtable properties = new Hashtable();
   private boolean consumersAdded = false;
   private int width;
   private int height;
   /**
    * Consumers that get a whole-buffer replay receive these hints, while live consumers receive
    * hints, which starts out equal to them.
    */
   private int defaultHints;
   private int hints;
   /**
    * Live consumers get each region as it is drawn; pendingConsumers get the complete buffer only
    * at flush.
    */
   private ConsumerList consumers;
   private ConsumerList pendingConsumers;
   private ReadyLatch readyLatch;
   private ImageFactory imageCache;
   private Message filters;
   public ColorModel sourceColorModel;
   /**
    * Set once convertColorModel returns a model other than the one it was given; after that,
    * setColorModel leaves colorModel unchanged.
    */
   public boolean colorModelConverted;

   public BufferedImageProducer(int width, int height, ColorModel model) {
      this.defaultHints = ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME;
      this.hints = this.defaultHints;
      this.consumers = new ConsumerList();
      this.pendingConsumers = new ConsumerList();
      this.imageCache = new DefaultImageFactory();
      this.filters = new FilterChain(new FilterElement[0]);
      this.sourceColorModel = null;
      this.colorModelConverted = false;
      this.width = width;
      this.height = height;
      this.setColorModel(model);
   }

   /**
    * Each consumer gets the color model and properties first. The very first call attaches the
    * consumer live and marks the producer initialized. Once the image is finished, a new consumer
    * gets the full image right away. Otherwise shouldDefer returns false here, so deliverTo queues
    * the consumer as pending. Example: if A and then B are added before flush, A sees every region
    * as it is drawn and B gets one full-frame setPixels at flush.
    */
   public synchronized void addConsumer(ImageConsumer consumer) {
      this.consumersAdded = true;
      this.sendColorModelAndProperties(consumer);
      if (!this.initialized) {
         this.attachConsumer(consumer);
         this.initialized = true;
         if (this.readyLatch != null) {
            this.readyLatch.signalReady();
         }
      } else if (this.finished) {
         this.deliverTo(consumer);
      } else if (this.shouldDefer(consumer)) {
         this.attachConsumer(consumer);
      } else {
         this.deliverTo(consumer);
      }

   }

   public void attachConsumer(ImageConsumer consumer) {
      consumer.setDimensions(this.getWidth(), this.getHeight());
      this.consumers.addConsumer(consumer);
      consumer.setHints(this.hints);
   }

   /**
    * Dimensions and defaultHints go out before any pixels. A failed replay completes the consumer
    * with IMAGEERROR instead of propagating.
    */
   public synchronized void deliverTo(ImageConsumer consumer) {
      consumer.setDimensions(this.getWidth(), this.getHeight());
      consumer.setHints(this.defaultHints);
      if (this.finished) {
         try {
            this.sendPixelsTo(consumer);
            consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
         } catch (ImageStateException e) {
            consumer.imageComplete(ImageConsumer.IMAGEERROR);
         }
      } else {
         this.pendingConsumers.addConsumer(consumer);
      }

   }

   /**
    * A subclass may return true to attach a later consumer live instead of queuing it for the
    * flush replay.
    */
   public synchronized boolean shouldDefer(ImageConsumer consumer) {
      return false;
   }

   public ColorModel convertColorModel(ColorModel model) {
      return model;
   }

   public ColorModel getColorModel() {
      return this.colorModel;
   }

   public ConsumerList getConsumers() {
      return this.consumers;
   }

   public int getHeight() {
      return this.height;
   }

   public int getWidth() {
      return this.width;
   }

   public boolean hasConsumers() {
      return !this.consumers.isEmpty();
   }

   public void sendColorModelAndProperties(ImageConsumer consumer) {
      consumer.setColorModel(this.getColorModel());
      consumer.setProperties(this.properties);
   }

   public boolean isConsumer(ImageConsumer consumer) {
      return this.consumers.containsConsumer(consumer) || this.pendingConsumers.containsConsumer(consumer);
   }

   public void removeConsumer(ImageConsumer consumer) {
      this.consumers.removeConsumer(consumer);
      this.pendingConsumers.removeConsumer(consumer);
   }

   /**
    * Before flush this only queues the consumer, so the resend happens at flush.
    */
   public void requestTopDownLeftRightResend(ImageConsumer consumer) {
      this.deliverTo(consumer);
   }

   public abstract void sendPixelsTo(ImageConsumer consumer) throws ImageStateException;

   /**
    * sourceColorModel always keeps the model passed in, even when colorModel stays the earlier
    * conversion, and IntImageProducer converts incoming pixels with it.
    */
   public void setColorModel(ColorModel model) {
      if (!this.colorModelConverted) {
         this.colorModel = this.convertColorModel(model);
         this.colorModelConverted |= model != this.colorModel;
      }

      this.sourceColorModel = model;
   }

   /**
    * Both lists get IMAGEERROR but stay populated.
    */
   public synchronized void abort() {
      this.aborted = true;
      this.consumers.imageComplete(ImageConsumer.IMAGEERROR);
      this.pendingConsumers.imageComplete(ImageConsumer.IMAGEERROR);
      this.notifyAll();
   }

   /**
    * Repeated calls return at once. Live consumers already hold every region, so they only get
    * STATICIMAGEDONE and are dropped before the pending list is served.
    */
   public synchronized void flush() {
      if (this.finished) {
         return;
      }

      this.finished = true;
      this.active = false;
      this.consumers.imageComplete(ImageConsumer.STATICIMAGEDONE);
      this.consumers.clear();
      if (!this.pendingConsumers.isEmpty()) {
         try {
            // The pending list is itself an ImageConsumer, so one replay fans out to every queued
            // consumer. If it fails, abort reaches only the pending consumers, because the live
            // list is already cleared.
            this.sendPixelsTo(this.pendingConsumers);
         } catch (ImageStateException e) {
            this.abort();
            return;
         }
      }

      this.pendingConsumers.getConsumers();
      this.pendingConsumers.imageComplete(ImageConsumer.STATICIMAGEDONE);
      this.pendingConsumers.clear();
      this.notifyAll();
   }

   /**
    * Only the first drawing call runs this body: it pushes the live hints to attached consumers
    * and signals the latch when one is present.
    */
   public void beginProduction() {
      if (!this.started) {
         this.started = true;
         this.consumers.setHints(this.hints);
         this.initialized = true;
         if (this.readyLatch != null) {
            this.readyLatch.signalReady();
         }

      }
   }

   public void dispatch(Message filters) {
      this.filters = filters;
   }

   /**
    * Removing the consumer first sends it through addConsumer again without listing it twice.
    */
   public void startProduction(ImageConsumer consumer) {
      this.removeConsumer(consumer);
      this.addConsumer(consumer);
   }
}
