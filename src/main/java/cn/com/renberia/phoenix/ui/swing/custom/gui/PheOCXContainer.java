/*
 * Hosts a Windows OLE control, named by a ProgID, inside a Swing panel. The constructor starts a
 * thread that owns an SWT Display and pumps its events. loadOCX or open then waits for that
 * Display, creates an AWT Canvas, and on the SWT thread builds a shell on the canvas with an
 * OleControlSite and an OleAutomation. Every automation, property, name-lookup and event method
 * first waits on the loadComplete flag, then runs its OLE call on the Display thread through
 * syncExec or asyncExec. The two flags and their conditions are guarded by one ReentrantLock, and
 * dispose tears everything down on the Display thread.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

import cn.com.renberia.phoenix.ui.core.MObject;
import cn.com.renberia.phoenix.ui.swing.custom.base.IControl;
import cn.com.renberia.phoenix.ui.swing.custom.layout.PheFillLayout;

import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Color;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.OleListener;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OCX控件容器
 */
public class PheOCXContainer extends JPanel implements IControl
{
  protected static Logger logger = LoggerFactory.getLogger(PheOCXContainer.class);

  protected MObject       mControl;

  /**
   * Created by the constructor's thread, which is the only thread that may touch SWT widgets made
   * from it; other threads reach it through syncExec and asyncExec.
   */
  private Display         currentDisplay;
  /**
   * site and auto are assigned on the Display thread by loadOCXControl and read later by the
   * invoke, property and listener methods.
   */
  OleControlSite          site   = null;
  OleAutomation           auto   = null;
  private OleFrame        frame;
  private static final long serialVersionUID = 253436702045346604L;
  private String          progId = "";
  private Canvas          canvas;

  /**
   * One lock guards both flags; swtThreadCondithon is signalled once the Display exists, and
   * condition once a load attempt has finished.
   */
  private ReentrantLock   lock   = new ReentrantLock();
  private Condition       condition = lock.newCondition();
  private Condition       swtThreadCondithon = lock.newCondition();
  /**
   * Set in the finally block of the load runnable, so it becomes true even when creating the
   * control threw and auto is still null.
   */
  private boolean         loadComplete;
  private boolean         displayCreationComplete;
  private Shell shell;
  Thread swtThread;
  /**
   * Milliseconds for every wait in this class, 30 seconds.
   */
  private long timeout = 30000l;

  public PheOCXContainer()
  {
    // The AWT property is set before the Canvas that will host the SWT shell is created.
    System.setProperty("sun.awt.xembedserver", "true");
    this.setLayout(new PheFillLayout(1, 1, 0, 0));
    
    // SWT requires one thread to create the Display and run its event loop; this thread is that
    // owner for the life of the panel.
    Thread th = new Thread()
        {
          @Override
          public void run()
          {
            try
            {
              currentDisplay = new Display();
              lock.lock();
              try
              {
                // The flag lets callers that arrive after the signal skip waiting entirely.
                if(!displayCreationComplete)
                {
                  displayCreationComplete = true;
                  swtThreadCondithon.signalAll();
                }
              }
              finally
              {
                lock.unlock();
              }

              // The loop, and with it this thread, ends only when the Display is disposed.
              // dispose() below closes the shell and then disposes the Display.
              while(!currentDisplay.isDisposed())
              {
                // readAndDispatch returns false when the queue is empty, and sleep then blocks
                // until the next event or wake.
                if(!currentDisplay.readAndDispatch())
                {
                  currentDisplay.sleep();
                }
              }
            }
            catch(Exception e)
            {
              // If the Display cannot be created, the error is logged and displayCreationComplete
              // stays false, so loadOCX and open wait out the full timeout.
              PheOCXContainer.logger.error(e.getMessage(), e);
            }
          }
        };
        th.start();

  }

  public void setProgID(String progID)
  {
    this.progId = progID;
  }

  public String getProgID(String progID)
  {
    return this.progId;
  }

  public void loadOCX(final String progId)
  {
    lock.lock();
    try
    {
      // This waits at most timeout ms for the constructor's thread to publish the Display; the
      // flag is read under the lock so a signal cannot be missed between the check and the await.
      if(!displayCreationComplete)
      {
        swtThreadCondithon.await(timeout, TimeUnit.MILLISECONDS);
      }
    }
    catch(InterruptedException e1)
    {
      throw new RuntimeException("load ocx overtime");
    }
    finally
    {
      lock.unlock();
    }

    this.progId = progId; 

    // Only the first call builds the canvas and control; a later call with the canvas already
    // present just stores the new progId.
    if(canvas == null)
    {
      canvas = new Canvas();
      add(canvas, "213");
      canvas.setBackground(Color.white);

    
      try
      {
        // syncExec blocks the caller until the shell and control are built. An exception thrown
        // inside it surfaces here wrapped by SWT and is rethrown as a RuntimeException.
        currentDisplay.syncExec(new Runnable()
        {
          @Override
          public void run()
          {
            try
            {
              shell = SWT_AWT.new_Shell(currentDisplay, canvas);
              shell.setText("swt");
              shell.setLayout(new FillLayout());
              loadOCXControl(shell);
              shell.open();
              // The shell is sized to the canvas's current size.
              shell.setSize(canvas.getWidth(), canvas.getHeight());
            }
            finally
            {
              // This is signalled in finally so that waiting invoke and property callers are
              // released even when loading failed.
              lock.lock();
              try
              {
                if(!loadComplete)
                {
                  loadComplete = true;
                  condition.signalAll();
                }
              }
              finally
              {
                lock.unlock();
              }
            }
          }
        });
      }
      catch(Exception e1)
      {
        throw new RuntimeException(e1.getMessage(), e1);
      }
    }
  }

  /**
   * Must run on the Display thread. It builds the frame, the site for progId, shows the control
   * and wraps it in an automation object. An SWTException is logged and rethrown, so the syncExec
   * caller receives it.
   */
  public void loadOCXControl(Shell shell)
  {
    frame = new OleFrame(shell, SWT.NONE);

    try
    {
      site = new OleControlSite(frame, SWT.NONE, progId);
      site.doVerb(OLE.OLEIVERB_SHOW);
      auto = new OleAutomation(site);
    }
    catch(SWTException ex)
    {
      logger.error(ex.getMessage(), ex);
      throw ex;
    }
  }
  
  /**
   * Like loadOCX, but it switches the panel to CardLayout and creates the control with a document
   * file, activating it in place.
   */
  public void open(String progId, final String filePath)
  {
    lock.lock();
    try
    {
      if(!displayCreationComplete)
      {
        swtThreadCondithon.await(timeout, TimeUnit.MILLISECONDS);
      }
    }
    catch(InterruptedException e1)
    {
      throw new RuntimeException("open operation overtime");
    }
    finally
    {
      lock.unlock();
    }

    this.progId = progId; 

    if(canvas == null)
    {
      canvas = new Canvas();
      this.setLayout(new CardLayout());
      add(canvas, "213");
      canvas.setBackground(Color.white);

    
      try
      {
        currentDisplay.syncExec(new Runnable()
        {
          @Override
          public void run()
          {
            try
            {
              shell = SWT_AWT.new_Shell(currentDisplay, canvas);
              shell.setText("swt");
              shell.setLayout(new FillLayout());
              loadOCXControl(shell, filePath);
              shell.open();
              shell.setSize(canvas.getWidth(), canvas.getHeight());
            }
            finally
            {
              lock.lock();
              try
              {
                if(!loadComplete)
                {
                  loadComplete = true;
                  condition.signalAll();
                }
              }
              finally
              {
                lock.unlock();
              }
            }
          }
        });
      }
      catch(Exception e1)
      {
        throw new RuntimeException(e1.getMessage(), e1);
      }
    }
  }

  public void loadOCXControl(Shell shell, String filePath)
  {
    frame = new OleFrame(shell, SWT.NONE);
    try
    {
      File file = new File(filePath);
      // For a missing file the frame stays empty and site and auto stay null, yet loadComplete is
      // still set by the caller's finally block.
      if(!file.exists()){
        return;
      }
      site = new OleControlSite(frame, SWT.NONE, progId,file);
      site.doVerb(OLE.OLEIVERB_INPLACEACTIVATE);
      auto = new OleAutomation(site);
    }
    catch(SWTException e){
    	throw e;
    }
  }

  /**
   * Waits for loadComplete, then calls the automation object on the Display thread and returns its
   * result.
   */
  public Variant invoke(final int dispIdMember)
  {
    lock.lock();
    try
    {
      if(!loadComplete)
      {
        condition.await(timeout, TimeUnit.MILLISECONDS);
      }
    }
    catch(InterruptedException e1)
    {
      throw new RuntimeException("invoke operation overtime");
    }
    finally
    {
      lock.unlock();
    }

    // A one-element array carries the result out of the anonymous Runnable, which can only capture
    // final locals.
    final Variant[] res = new Variant[1];
    try
    {
      currentDisplay.syncExec(new Runnable()
      {
        @Override
        public void run()
        {
          res[0] = auto.invoke(dispIdMember);
        }
      });
    }
    catch(Exception e1)
    {
      throw new RuntimeException(e1.getMessage(), e1);
    }
    return res[0];
  }

  public Variant invoke(final int dispIdMember, final Variant[] rgvarg)
  {
    lock.lock();
    try
    {
      if(!loadComplete)
      {
        condition.await(timeout, TimeUnit.MILLISECONDS);
      }
    }
    catch(InterruptedException e1)
    {
      throw new RuntimeException("invoke operation overtime");
    }
    finally
    {
      lock.unlock();
    }

    final Variant[] res = new Variant[1];
    try
    {
      currentDisplay.syncExec(new Runnable()
      {
        @Override
        public void run()
        {
          res[0] = auto.invoke(dispIdMember, rgvarg);
        }
      });
    }
    catch(Exception e1)
    {
      throw new RuntimeException(e1.getMessage(), e1);
    }

    return res[0];
  }

  public Variant invoke(final int dispIdMember, final Variant[] rgvarg, final int[] rgdispidNamedArgs)
  {
    lock.lock();
    try
    {
      if(!loadComplete)
      {
        condition.await(timeout, TimeUnit.MILLISECONDS);
      }
    }
    catch(InterruptedException e1)
    {
      throw new RuntimeException("invoke operation overtime");
    }
    finally
    {
      lock.unlock();
    }

    final Variant[] res = new Variant[1];
    try
    {
      currentDisplay.syncExec(new Runnable()
      {
        @Override
        public void run()
        {
          res[0] = auto.invoke(dispIdMember, rgvarg, rgdispidNamedArgs);
        }
      });
    }
    catch(Exception e1)
    {
      throw new RuntimeException(e1.getMessage(), e1);
    }
    return res[0];
  }

  /**
   * Same flow as invoke, but no result is carried back.
   */
  public void invokeNoReply(final int dispIdMember)
  {
    lock.lock();
    try
    {
      if(!loadComplete)
      {
        condition.await(timeout, TimeUnit.MILLISECONDS);
      }
    }
    catch(InterruptedException e1)
    {
      throw new RuntimeException("invokeNoReply operation overtime");
    }
    finally
    {
      lock.unlock();
    }

    try
    {
      currentDisplay.syncExec(new Runnable()
      {
        @Override
        public void run()
        {
          auto.invokeNoReply(dispIdMember);
        }
      });
    }
    catch(Exception e1)
    {
      throw new RuntimeException(e1.getMessage(), e1);
    }
  }

  public void invokeNoReply(final int dispIdMember, final Variant[] rgvarg)
  {
    lock.lock();
    try
    {
      if(!loadComplete)
      {
        condition.await(timeout, TimeUnit.MILLISECONDS);
      }
    }
    catch(InterruptedException e1)
    {
      throw new RuntimeException("invokeNoReply operation overtime");
    }
    finally
    {
      lock.unlock();
    }

    try
    {
      currentDisplay.syncExec(new Runnable()
      {
        @Override
        public void run()
        {
          auto.invokeNoReply(dispIdMember, rgvarg);
        }
      });
    }
    catch(Exception e1)
    {
      throw new RuntimeException(e1.getMessage(), e1);
    }
  }

  public void invokeNoReply(final int dispIdMember, final Variant[] rgvarg, final int[] rgdispidNamedArgs)
  {
    lock.lock();
    try
    {
      if(!loadComplete)
      {
        condition.await(timeout, TimeUnit.MILLISECONDS);
      }
    }
    catch(InterruptedException e1)
    {
      throw new RuntimeException("invokeNoReply operation overtime");
    }
    finally
    {
      lock.unlock();
    }

    try
    {
      currentDisplay.syncExec(new Runnable()
      {
        @Override
        public void run()
        {
          auto.invokeNoReply(dispIdMember, rgvarg, rgdispidNamedArgs);
        }
      });
    }
    catch(Exception e1)
    {
      throw new RuntimeException(e1.getMessage(), e1);
    }
  }

  /**
   * Reads a property on the Display thread after the load wait; the result comes back through a
   * one-element array.
   */
  public Variant getProperty(final int dispIdMember)
  {
    lock.lock();
    try
    {
      if(!loadComplete)
      {
        condition.await(timeout, TimeUnit.MILLISECONDS);
      }
    }
    catch(InterruptedException e1)
    {
      throw new RuntimeException("invokeNoReply operation overtime");
    }
    finally
    {
      lock.unlock();
    }

    final Variant[] res = new Variant[1];
    try
    {
      currentDisplay.syncExec(new Runnable()
      {
        @Override
        public void run()
        {
          res[0] = auto.getProperty(dispIdMember);
        }
      });
      return res[0];
    }
    catch(Exception e1)
    {
      throw new RuntimeException(e1.getMessage(), e1);
    }
  }

  public Variant getProperty(final int dispIdMember, final Variant[] rgvarg)
  {
    lock.lock();
    try
    {
      if(!loadComplete)
      {
        condition.await(timeout, TimeUnit.MILLISECONDS);
      }
    }
    catch(InterruptedException e1)
    {
      throw new RuntimeException("invokeNoReply operation overtime");
    }
    finally
    {
      lock.unlock();
    }

    final Variant[] res = new Variant[1];
    try
    {
      currentDisplay.syncExec(new Runnable()
      {
        @Override
        public void run()
        {
          res[0] = auto.getProperty(dispIdMember, rgvarg);
        }
      });
      return res[0];
    }
    catch(Exception e1)
    {
      throw new RuntimeException(e1.getMessage(), e1);
    }
  }

  public Variant getProperty(final int dispIdMember, final Variant[] rgvarg, final int[] rgdispidNamedArgs)
  {
    lock.lock();
    try
    {
      if(!loadComplete)
      {
        condition.await(timeout, TimeUnit.MILLISECONDS);
      }
    }
    catch(InterruptedException e1)
    {
      throw new RuntimeException("invokeNoReply operation overtime");
    }
    finally
    {
      lock.unlock();
    }

    final Variant[] res = new Variant[1];
    try
    {
      currentDisplay.syncExec(new Runnable()
      {
        @Override
        public void run()
        {
          res[0] = auto.getProperty(dispIdMember, rgvarg, rgdispidNamedArgs);
        }
      });
      return res[0];
    }
    catch(Exception e1)
    {
      throw new RuntimeException(e1.getMessage(), e1);
    }
  }

  public boolean setProperty(final int dispIdMember, final Variant rgvarg)
  {
    // Wraps the single value in a one-element array and delegates to the array overload.
    return setProperty(dispIdMember, new Variant[] { rgvarg });
  }

  public boolean setProperty(final int dispIdMember, final Variant[] rgvarg)
  {
    lock.lock();
    try
    {
      if(!loadComplete)
      {
        condition.await(timeout, TimeUnit.MILLISECONDS);
      }
    }
    catch(InterruptedException e1)
    {
      throw new RuntimeException("invokeNoReply operation overtime");
    }
    finally
    {
      lock.unlock();
    }

    // The Boolean is unboxed on return.
    final Boolean[] res = new Boolean[1];
    try
    {
      currentDisplay.syncExec(new Runnable()
      {
        @Override
        public void run()
        {
          res[0] = auto.setProperty(dispIdMember, rgvarg);
        }
      });
      return res[0];
    }
    catch(Exception e1)
    {
      throw new RuntimeException(e1.getMessage(), e1);
    }
  }

  /**
   * Looks up dispatch ids for the given names and returns a one-element array holding only the
   * first id. If the lookup returns null, that element stays 0.
   */
  public int[] getIDsOfNames(final String[] methodName)
  {
    lock.lock();
    try
    {
      if(!loadComplete)
      {
        condition.await(timeout, TimeUnit.MILLISECONDS);
      }
    }
    catch(InterruptedException e1)
    {
      throw new RuntimeException("getIDsOfNames operation overtime");
    }
    finally
    {
      lock.unlock();
    }

    // Unlike the other methods, the syncExec runs on a helper thread, and this caller waits on its
    // own condition for at most timeout ms.
    final Condition con = lock.newCondition();
    final int[] res = new int[1];
    final boolean[] done = new boolean[1];
    Runnable run = new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          currentDisplay.syncExec(new Runnable()
          {
            @Override
            public void run()
            {
              int[] methodId = auto.getIDsOfNames(methodName);
              if(methodId == null){
                return;
              }
              res[0] = methodId[0];
            }
          });
        }
        catch(Exception e)
        {
          // This exception is thrown on the helper thread, not to the caller. The finally block
          // still sets done, so the caller returns the array with 0.
          throw new RuntimeException(e.getMessage(), e);
        }
        finally
        {
          lock.lock();
          try
          {
            done[0] = true;
            con.signalAll();
          }
          finally
          {
            lock.unlock();
          }
        }
      }
    };

    new Thread(run).start();
    lock.lock();
    try
    {
      if(!done[0])
      {
        con.await(timeout, TimeUnit.MILLISECONDS);
      }
      // done still false after the wait means the helper thread did not finish within the timeout.
      if(!done[0])
      {
        throw new RuntimeException("getIDsOfNames opeation overtime");
      }
    }
    catch(InterruptedException e1)
    {
      throw new RuntimeException("getIDsOfNames opeation overtime");
    }
    finally
    {
      lock.unlock();
    }
    return res;
  }

  /**
   * 需要根据所加载OCX文件中的事件来定义EventID
   * 
   * @param eventID
   * @param oleListener
   */
  public void addEventListener(final int eventID, final OleListener oleListener)
  {
    lock.lock();
    try
    {
      if(!loadComplete)
      {
        condition.await(timeout, TimeUnit.MILLISECONDS);
      }
    }
    catch(InterruptedException e1)
    {
      throw new RuntimeException("addEventListener operation overtime");
    }
    finally
    {
      lock.unlock();
    }

    try
    {
      // Registration is asynchronous and the method returns at once. A new thread posts work to
      // the Display thread, which polls site every 500 ms, 19 times at most (about 9.5 seconds),
      // and gives up without error if site is still null. While it polls, the Display thread
      // dispatches no other events.
      Runnable run = new Runnable()
      {
        @Override
        public void run()
        {
          Display display = currentDisplay;
          if(Display.getDefault() == null)
          {
            display = new Display();
          }

          display.asyncExec(new Runnable()
          {
            @Override
            public void run()
            {
              int index = 1;
              while(site == null && index < 20)
              {
                try
                {
                  Thread.sleep(500);
                  index++;
                }
                catch(InterruptedException e)
                { // do nothing
                }
              }

              if(site == null)
              {
                return;
              }
              site.addEventListener(eventID, oleListener);
              if(logger.isDebugEnabled())
              {
                logger.debug("增加ole事件监听 eventId" + eventID);
              }
            }
          });
        }
      };

      new Thread(run).start();
    }
    catch(Exception e1)
    {
      throw new RuntimeException(e1.getMessage(), e1);
    }
  }

  public void dispose()
  {
    // asyncExec returns before the shell is disposed. The Display is disposed last, which ends
    // its event-loop thread.
    if(currentDisplay.isDisposed())
    {
      // Once the Display is disposed there is nothing left to tear down, so repeated calls return
      // here.
      return;
    }
    currentDisplay.asyncExec(new Runnable(){
      @Override
      public void run()
      {
        // auto and shell can be null when no control was loaded or the file passed to open was
        // missing.
        if(auto != null){
          auto.dispose();
        }
        if(shell != null && !shell.isDisposed()){
          shell.dispose();
        }
        currentDisplay.dispose();
      }});
  }

  @Override
  public void bindMControl(MObject mControl)
  {
    // Stores the object for the IControl contract; mControl returns the same reference.
    this.mControl = mControl;
  }

  @Override
  public MObject mControl()
  {
    return this.mControl;
  }
}
