/*
 * Builds a verified certificate chain from a peer's certificate list, starting at the first
 * certificate and ending at a certificate the anchor finder trusts. clean walks the chain upward.
 * For the chain's last certificate it first asks the anchor finder for a trusted issuer; failing
 * that, it takes a signer from the remaining certificates. isSignedBy checks each link. Two
 * builders are equal when their anchor finders are equal.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class CertChainBuilder extends CertPathBuilderBase {

   public final TrustAnchorFinder anchorFinder;

   public CertChainBuilder(TrustAnchorFinder anchorFinder) {
      super();
      this.anchorFinder = anchorFinder;
   }

   @Override
   public boolean equals(Object other) {
      boolean result = true;
      if (other != this) {
         if (other instanceof CertChainBuilder && CommonUtils.areEqual(((CertChainBuilder)other).anchorFinder, this.anchorFinder)) {
            return result;
         }

         result = false;
      }

      return result;
   }

   @Override
   public List clean(String hostname, List certs) {
      try {
         ArrayDeque queue = new ArrayDeque(certs);
         List result = new ArrayList();
         // The first certificate is the leaf. An empty list makes removeFirst throw, and the catch
         // rethrows that exception unchanged.
         Object first = queue.removeFirst();
         result.add(first);

         boolean foundTrustedCertificate = false;
         chain:
         for (int attempt = 0; attempt < 9; ++attempt) {
            X509Certificate toVerify = (X509Certificate)result.get(result.size() - 1);
            X509Certificate trustedCert = this.anchorFinder.findIssuer(toVerify);
            if (trustedCert != null) {
               // A leaf that is itself the trusted certificate is not added twice.
               if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                  result.add(trustedCert);
               }

               // The walk stops once the trusted certificate is self-signed; otherwise the loop
               // goes on to look for that certificate's own issuer. Example: with [leaf, inter]
               // and a root trusted for inter, the chain becomes [leaf, inter, root], and root is
               // checked with a minimum of 1.
               if (isSignedBy(trustedCert, trustedCert, result.size() - 2)) {
                  return result;
               }

               foundTrustedCertificate = true;
            } else {
               Iterator iterator = queue.iterator();

               while (iterator.hasNext()) {
                  X509Certificate signingCert = (X509Certificate)iterator.next();
                  if (isSignedBy(toVerify, signingCert, result.size() - 1)) {
                     iterator.remove();
                     result.add(signingCert);
                     // keep extending the chain from the newly added certificate
                     continue chain;
                  }
               }

               // No signer is left among the remaining certificates; this fails only if no trusted
               // certificate was reached.
               if (!foundTrustedCertificate) {
                  throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
               }

               return result;
            }
         }

         throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public int hashCode() {
      return this.anchorFinder.hashCode();
   }

   /**
    * minIntermediates is the number of intermediates already below the issuer, and the issuer's
    * path length constraint must allow that many. getBasicConstraints returns -1 for a non-CA, so
    * such an issuer fails for any value of 0 or above.
    */
   public static boolean isSignedBy(X509Certificate certificate, X509Certificate issuer, int minIntermediates) {
      boolean signed;
      if (!CommonUtils.areEqual(certificate.getIssuerDN(), issuer.getSubjectDN())) {
         signed = false;
      } else if (issuer.getBasicConstraints() < minIntermediates) {
         signed = false;
      } else {
         try {
            certificate.verify(issuer.getPublicKey());
            signed = true;
         } catch (GeneralSecurityException e) {
            signed = false;
         }
      }

      return signed;
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
