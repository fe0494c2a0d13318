(ns welrozo.core
  "WelroZo's namespace, fronted by the Java class welrozo.core.")

(defn -main
  "Greets each name in args on a line of its own, or the World when given none."
  [& args]
  (doseq [name (or args ["World"])]
    (println (str "Hello, " name "!"))))
