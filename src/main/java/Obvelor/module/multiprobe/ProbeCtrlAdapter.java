package Obvelor.module.multiprobe;

//
//  This interface specifies the calls the probe controller must respond to:
//
public interface ProbeCtrlAdapter {
  // the register function of the controller:
  void registerProbe(PluggableProbe probe);
}
